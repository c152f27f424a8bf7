#!/system/bin/sh
# Removes the hotspot-to-VPN routes that vpn.sh added.
AP=${AP:-swlan0}
VPN=${VPN:-tun0}
TABLE=61
run() { echo "$*"; "$@" || echo "  failed"; }
run ip rule del from all iif "$AP" lookup "$TABLE" pref 18000
run ip route flush table "$TABLE"
run iptables -D FORWARD -i "$AP" -o "$VPN" -j ACCEPT
run iptables -D FORWARD -i "$VPN" -o "$AP" -m state --state RELATED,ESTABLISHED -j ACCEPT
run iptables -t nat -D POSTROUTING -o "$VPN" -j MASQUERADE
echo "VPN routes removed"
