#!/system/bin/sh
# Extra kernel tweaks: group tasks per session for the scheduler, keep the kernel log quiet and
# readable by root only.
w() { if echo "$2" > "$1"; then echo "$1 = $2"; else echo "$1: failed"; fi; }
w /proc/sys/kernel/sched_autogroup_enabled 1
w /proc/sys/kernel/printk "0 0 0 0"
w /proc/sys/kernel/dmesg_restrict 1
echo "Extra tweaks applied"
