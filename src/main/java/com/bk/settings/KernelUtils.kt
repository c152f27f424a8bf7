/*
 * Reads and writes kernel tunables under /proc/sys and /sys, runs the kernel profile scripts,
 * drives ZRAM swap commands and edits the Boeffla wakelock blocker list. readFile and writeFile
 * try direct java.io access first and fall back to shell commands run through su; executeCommand
 * and executeCommandSuccess each run one su -c string. Every failure is logged and turned into "",
 * false, "Unknown", 0 or an empty list, so no public method throws. Values built into shell
 * strings go through shellQuote so spaces and quotes stay one argument. The blocker list is a
 * single semicolon-separated string that the getters split and the setters rebuild and write back
 * whole.
 */
package com.bk.settings

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

object KernelUtils {
    const val TAG = "KernelUtils"
    
    // 路径常量
    const val SCHED_UTIL_CLAMP_MIN = "/proc/sys/kernel/sched_util_clamp_min"
    const val SCHED_UTIL_CLAMP_MAX = "/proc/sys/kernel/sched_util_clamp_max"
    const val SCHED_UTIL_CLAMP_MIN_RT_DEFAULT = "/proc/sys/kernel/sched_util_clamp_min_rt_default"
    const val SCHED_AUTO_GROUP = "/proc/sys/kernel/sched_autogroup_enabled"
    const val SCHED_LIB_NAME = "/proc/sys/kernel/sched_lib_name"
    const val BORE = "/proc/sys/kernel/sched_bore"
    const val BURST_FORK_ATAVISTIC = "/proc/sys/kernel/sched_burst_fork_atavistic"
    const val BURST_PENALTY_OFFSET = "/proc/sys/kernel/sched_burst_penalty_offset"
    const val BURST_PENALTY_SCALE = "/proc/sys/kernel/sched_burst_penalty_scale"
    const val BURST_CACHE_LIFETIME = "/proc/sys/kernel/sched_burst_cache_lifetime"
    const val BURST_SMOOTHNESS_LONG = "/proc/sys/kernel/sched_burst_smoothness_long"
    const val BURST_SMOOTHNESS_SHORT = "/proc/sys/kernel/sched_burst_smoothness_short"
    const val DMESG_RESTRICT = "/proc/sys/kernel/dmesg_restrict"
    const val PRINTK = "/proc/sys/kernel/printk"
    const val TCP_AVAILABLE_CONGESTION_ALGORITHM = "/proc/sys/net/ipv4/tcp_available_congestion_control"
    const val TCP_CONGESTION_ALGORITHM = "/proc/sys/net/ipv4/tcp_congestion_control"
    const val DIRTY_RATIO = "/proc/sys/vm/dirty_ratio"
    const val SWAPPINESS = "/proc/sys/vm/swappiness"
    /**
     * Not const because the external storage path is only known at runtime; the three profile
     * scripts and the current_profile marker all sit in this directory.
     */
    val KERNEL_PROFILE_PATH = "${Environment.getExternalStorageDirectory().path}/BKSettings/kernel-profile"
    val KERNEL_PROFILE_CURRENT = "$KERNEL_PROFILE_PATH/current_profile"
    val KERNEL_PROFILE_POWERSAVE = "$KERNEL_PROFILE_PATH/powersave.sh"
    val KERNEL_PROFILE_BALANCE = "$KERNEL_PROFILE_PATH/balance.sh"
    val KERNEL_PROFILE_PERFORMANCE = "$KERNEL_PROFILE_PATH/performance.sh"
    const val ZRAM = "/dev/block/zram0"
    const val ZRAM_RESET = "/sys/block/zram0/reset"
    const val ZRAM_SIZE = "/sys/block/zram0/disksize"
    const val ZRAM_COMP_ALGORITHM = "/sys/block/zram0/comp_algorithm"
    const val BOEFFLA_WL_BASE = "/sys/devices/virtual/misc/boeffla_wakelock_blocker"
    const val BOEFFLA_WL_BLOCKER = "/sys/devices/virtual/misc/boeffla_wakelock_blocker/wakelock_blocker"
    const val BOEFFLA_WL_BLOCKER_DEFAULT = "/sys/devices/virtual/misc/boeffla_wakelock_blocker/wakelock_blocker_default"
    const val BOEFFLA_WL_VERSION = "/sys/devices/virtual/misc/boeffla_wakelock_blocker/version"
    const val WAKELOCK_SOURCES = "/sys/kernel/debug/wakeup_sources"
    private const val WAKELOCK_SOURCES_ALT = "/d/wakeup_sources"


    // 内核 Profile
    fun getKernelProfile(): Int {
        // Reads the number stored by setKernelProfile; a missing or non-numeric marker gives 0,
        // the same value as powersave.
        return try { readFile(KERNEL_PROFILE_CURRENT).toIntOrNull() ?: 0 } catch (e: Throwable) { LogUtils.e(TAG, "getKernelProfile: ${e.message}", e); 0 }
    }

    /**
     * Runs the matching script with sh as root, then records the number in current_profile for
     * getKernelProfile; any value other than 0, 1 or 2 does nothing. The marker is written even
     * when the script fails, because executeCommand reports failure only as an empty string, which
     * is ignored here.
     */
    fun setKernelProfile(profile: Int) {
        try {
            when (profile) {
                0 -> { executeCommand("su -c sh ${shellQuote(KERNEL_PROFILE_POWERSAVE)}"); writeFile(KERNEL_PROFILE_CURRENT, "0") }
                1 -> { executeCommand("su -c sh ${shellQuote(KERNEL_PROFILE_BALANCE)}"); writeFile(KERNEL_PROFILE_CURRENT, "1") }
                2 -> { executeCommand("su -c sh ${shellQuote(KERNEL_PROFILE_PERFORMANCE)}"); writeFile(KERNEL_PROFILE_CURRENT, "2") }
            }
        } catch (e: Throwable) { LogUtils.e(TAG, "setKernelProfile: ${e.message}", e) }
    }

    fun mkdirKernelProfilePath() {
        try { executeCommand("mkdir -p ${shellQuote(KERNEL_PROFILE_PATH)}") } catch (e: Throwable) { LogUtils.e(TAG, "mkdirKernelProfilePath: ${e.message}", e) }
    }

    /**
     * Seeds current_profile with 1 (balance); if the file is not writable directly, the root echo
     * redirect only succeeds once mkdirKernelProfilePath has created the directory.
     */
    fun createCurrentKernelProfileNode() {
        try { writeFile(KERNEL_PROFILE_CURRENT, "1") } catch (e: Throwable) { LogUtils.e(TAG, "createCurrentKernelProfileNode: ${e.message}", e) }
    }

    // TCP拥塞控制算法
    fun getTcpCongestionAlgorithm(@Suppress("UNUSED_PARAMETER") context: Context): String {
        return try { readFile(TCP_CONGESTION_ALGORITHM).trim() } catch (e: Throwable) { LogUtils.e(TAG, "getTcpCongestionAlgorithm: ${e.message}", e); "Unknown" }
    }

    fun getAvailableTcpCongestionAlgorithm(): List<String> {
        return try {
            val output = readFile(TCP_AVAILABLE_CONGESTION_ALGORITHM)
            // The kernel lists names separated by whitespace, so "reno cubic bbr" becomes [reno,
            // cubic, bbr]; readFile returns "" on any failure, which yields an empty list.
            if (output.isNotEmpty()) output.trim().split("\\s+".toRegex()).filter { it.isNotBlank() } else emptyList()
        } catch (e: Throwable) { LogUtils.e(TAG, "getAvailableTcpCongestionAlgorithm: ${e.message}", e); emptyList() }
    }

    fun setTcpCongestionAlgorithm(algorithm: String) {
        try { writeFile(TCP_CONGESTION_ALGORITHM, algorithm) } catch (e: Throwable) { LogUtils.e(TAG, "setTcpCongestionAlgorithm: ${e.message}", e) }
    }

    // ZRAM
    fun getZramSize(@Suppress("UNUSED_PARAMETER") context: Context): String {
        // disksize is in bytes and the division truncates to whole GiB: 4294967296 gives "4 GB"
        // and 2684354560 (2.5 GiB) gives "2 GB". A missing or non-numeric value becomes 0 and
        // shows as "0 GB", not "Unknown".
        return try { "${((readFile(ZRAM_SIZE).toLongOrNull() ?: 0L) / (1024.0 * 1024 * 1024)).toInt()} GB" } catch (e: Throwable) { LogUtils.e(TAG, "getZramSize: ${e.message}", e); "Unknown" }
    }

    fun getZramCompAlgorithm(@Suppress("UNUSED_PARAMETER") context: Context): String {
        return try {
            val output = readFile(ZRAM_COMP_ALGORITHM)
            // The kernel marks the active algorithm in brackets, so "lzo [lz4] zstd" yields lz4;
            // text without a bracketed entry falls back to "Unknown".
            if (output.isEmpty()) "Unknown" else Regex("\\[([^\\]]+)\\]").find(output)?.groupValues?.get(1) ?: "Unknown"
        } catch (e: Throwable) { LogUtils.e(TAG, "getZramCompAlgorithm: ${e.message}", e); "Unknown" }
    }

    fun getAvailableZramCompAlgorithms(): List<String> {
        return try {
            val output = readFile(ZRAM_COMP_ALGORITHM)
            // Strips the brackets so the active entry is listed like the others: "lzo [lz4] zstd"
            // gives [lzo, lz4, zstd].
            if (output.isNotEmpty()) output.replace("[", "").replace("]", "").split("\\s+".toRegex()).filter { it.isNotBlank() } else emptyList()
        } catch (e: Throwable) { LogUtils.e(TAG, "getAvailableZramCompAlgorithms: ${e.message}", e); emptyList() }
    }

    /**
     * Offers one choice per whole GiB of total RAM, capped at 12; for example, 7.6 GiB of RAM
     * gives "1 GB" to "7 GB". If the service is missing, totalMem stays 0 and the range 1..0 is
     * empty; the 1..6 list appears only when something throws.
     */
    fun getAvailableZramSizes(context: Context): List<String> {
        return try {
            val actManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            actManager?.getMemoryInfo(memInfo)
            val maxSize = minOf((memInfo.totalMem / (1024.0 * 1024 * 1024)).toInt(), 12)
            (1..maxSize).map { "$it GB" }
        } catch (e: Throwable) { LogUtils.e(TAG, "getAvailableZramSizes: ${e.message}", e); (1..6).map { "$it GB" } }
    }

    /**
     * These run as root and discard output. Resizing ZRAM needs swapoffZram, resetZram, a new
     * disksize write, mkswapZram and swaponZram in that order, because the kernel refuses disksize
     * changes on an initialized device.
     */
    fun swapoffZram() { try { executeCommand("swapoff $ZRAM") } catch (e: Throwable) { LogUtils.e(TAG, "swapoffZram: ${e.message}", e) } }
    fun swaponZram() { try { executeCommand("swapon $ZRAM") } catch (e: Throwable) { LogUtils.e(TAG, "swaponZram: ${e.message}", e) } }
    fun mkswapZram() { try { executeCommand("mkswap $ZRAM") } catch (e: Throwable) { LogUtils.e(TAG, "mkswapZram: ${e.message}", e) } }
    fun resetZram() { try { writeFile(ZRAM_RESET, "1") } catch (e: Throwable) { LogUtils.e(TAG, "resetZram: ${e.message}", e) } }

    fun setZramCompAlgorithm(algorithm: String) {
        try { writeFile(ZRAM_COMP_ALGORITHM, algorithm) } catch (e: Throwable) { LogUtils.e(TAG, "setZramCompAlgorithm: ${e.message}", e) }
    }

    // 文件操作
    fun testFile(filePath: String): Boolean {
        // File.exists only sees what the app process can stat, so a false answer falls through to
        // a root test -f. A directory counts only when File.exists sees it, because test -f is
        // false for directories.
        return try {
            File(filePath).exists() ||
            executeCommand("test -f ${shellQuote(filePath)} && echo true || echo false").trim() == "true"
        } catch (e: Throwable) { LogUtils.e(TAG, "testFile: ${e.message}", e); false }
    }

    fun readFile(filePath: String): String {
        return try {
            val file = File(filePath)
            // Reads directly when the app may read the node, otherwise uses cat through su; both
            // results are trimmed, and every failure collapses to "".
            if (file.exists() && file.canRead()) file.readText().trim() else readFileWithRoot(filePath)
        } catch (e: Throwable) { LogUtils.e(TAG, "readFile: ${e.message}", e); "" }
    }

    fun readFileWithRoot(filePath: String): String {
        return try { executeCommand("cat ${shellQuote(filePath)}").trim() } catch (e: Throwable) { LogUtils.e(TAG, "readFileWithRoot: ${e.message}", e); "" }
    }

    fun writeFile(filePath: String, value: String): Boolean {
        return try {
            val file = File(filePath)
            // Writes directly when permitted, otherwise runs echo through su and returns whether
            // that command exited with 0.
            if (file.exists() && file.canWrite()) { file.writeText(value); true }
            else executeCommandSuccess("echo ${shellQuote(value)} > ${shellQuote(filePath)}")
        } catch (e: Throwable) { LogUtils.e(TAG, "writeFile: ${e.message}", e); false }
    }

    // 写入内容可能含引号/分号/空格（如 wakelock_blocker 列表 "com.foo;com.bar"），
    // 用单引号包裹并转义其中的单引号，避免 shell 拆词；失败时改用 sh -c 重试
    fun writeFileQuoted(filePath: String, value: String): Boolean {
        return try {
            val file = File(filePath)
            if (file.exists() && file.canWrite()) {
                file.writeText(value)
                true
            } else {
                // Each ' becomes '"'"' (close the quote, add a double-quoted quote, reopen), so a
                // value such as it's reaches echo intact inside single quotes. The retry wraps the
                // whole echo line in one more quoting layer and hands it to a fresh sh.
                val escaped = value.replace("'", "'\"'\"'")
                executeCommandSuccess("echo '$escaped' > $filePath") ||
                    executeCommandSuccess("sh -c ${shellQuote("echo '$escaped' > $filePath")}")
            }
        } catch (e: Throwable) { LogUtils.e(TAG, "writeFileQuoted: ${e.message}", e); false }
    }

    /**
     * Wraps the argument in single quotes so the shell sees one word: a b'c becomes 'a b'"'"'c'.
     */
    private fun shellQuote(arg: String): String = "'" + arg.replace("'", "'\"'\"'") + "'"

    /**
     * Used where only success matters; stderr is read after the process exits, and only on a
     * non-zero exit, for the log.
     */
    private fun executeCommandSuccess(command: String): Boolean {
        return try {
            val process = Runtime.getRuntime().exec(arrayOf("su", "-c", command))
            process.waitFor()
            val ok = process.exitValue() == 0
            if (!ok) BufferedReader(InputStreamReader(process.errorStream)).use { LogUtils.e(TAG, "su failed: ${it.readText()}") }
            ok
        } catch (e: Throwable) { LogUtils.e(TAG, "executeCommandSuccess: ${e.message}", e); false }
    }

    /**
     * Returns stdout only when the exit code is 0, otherwise ""; callers therefore cannot tell a
     * failed command from one that printed nothing.
     */
    private fun executeCommand(command: String): String {
        return try {
            val process = Runtime.getRuntime().exec(arrayOf("su", "-c", command))
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            val error = BufferedReader(InputStreamReader(process.errorStream))

            val output = reader.readText()
            reader.close()

            val errorOutput = error.readText()
            error.close()

            process.waitFor()

            if (process.exitValue() != 0) {
                LogUtils.e(TAG, "Command failed: $command, Error: $errorOutput")
                ""
            } else output
        } catch (e: Throwable) { LogUtils.e(TAG, "executeCommand failed: ${e.message}", e); "" }
    }

    // Boeffla Wakelock
    fun boefflaWakelockSupported(): Boolean = testFile(BOEFFLA_WL_BASE)

    fun getBoefflaWlVersion(): String {
        // An absent, unreadable or blank version node shows as "?".
        val v = readFile(BOEFFLA_WL_VERSION); return if (v.isBlank()) "?" else v
    }

    // 若存在默认阻止列表，则合并进 wakelock_blocker
    fun copyWakelockBlockerDefault() {
        // Appends the default list after the current one: current "a;b" and default "c" give
        // "a;b;c", and names present in both end up twice. Clearing the default afterwards makes a
        // second call stop at the blank check.
        try {
            val defaultList = readFile(BOEFFLA_WL_BLOCKER_DEFAULT)
            if (defaultList.isBlank()) return
            val current = readFile(BOEFFLA_WL_BLOCKER)
            val merged = if (current.isBlank()) defaultList else "$current;$defaultList"
            writeFileQuoted(BOEFFLA_WL_BLOCKER, merged)
            // 清空 default 列表，避免重复迁移
            writeFileQuoted(BOEFFLA_WL_BLOCKER_DEFAULT, "")
        } catch (e: Throwable) { LogUtils.e(TAG, "copyWakelockBlockerDefault: ${e.message}", e) }
    }

    fun getWakelockInfo(order: Int): List<WakeLockInfo> {
        return try {
            // 尝试先挂载 debugfs 再读
            executeCommand("mount -t debugfs none /sys/kernel/debug")
            // Tries the debugfs file through root, then directly, then the /d path both ways,
            // keeping the first non-blank text. The mount is attempted on every call, and its
            // failure is ignored.
            var raw = readFileWithRoot(WAKELOCK_SOURCES)
            if (raw.isBlank()) raw = readFile(WAKELOCK_SOURCES)
            if (raw.isBlank()) raw = readFileWithRoot(WAKELOCK_SOURCES_ALT)
            if (raw.isBlank()) raw = readFile(WAKELOCK_SOURCES_ALT)
            // 同名 wakelock 可能出现在多行,求和避免重复条目
            val sums = LinkedHashMap<String, Pair<Int, Int>>()
            // Skips blank lines, header lines starting with "name" in any case, and rows with
            // fewer than 4 fields. Column 3 is summed as a count and column 6 as a time, each 0
            // when missing or not an Int. Two rows for foo with counts 3 and 2 and times 100 and
            // 50 give 150 and 5, and LinkedHashMap keeps first-seen order.
            for (line in raw.split("\\r?\\n".toRegex())) {
                val trimmed = line.trim()
                if (trimmed.isEmpty() || trimmed.lowercase().startsWith("name")) continue
                val f = trimmed.split("\\s+".toRegex())
                if (f.size < 4) continue
                val name = f[0]
                val activeCount = f.getOrNull(3)?.toIntOrNull() ?: 0
                val activeSince = f.getOrNull(6)?.toIntOrNull() ?: 0
                val prev = sums[name] ?: Pair(0, 0)
                sums[name] = Pair(prev.first + activeSince, prev.second + activeCount)
            }
            // Each entry gets the column-6 sum, then the column-3 sum, with active set to true.
            val list = sums.map { (name, p) -> WakeLockInfo(name, p.first, p.second, true) }.toMutableList()

            // 标记已阻止的 wakelock,列表中没有的单独补上
            val blockedRaw = readFileWithRoot(BOEFFLA_WL_BLOCKER).ifBlank { readFile(BOEFFLA_WL_BLOCKER) }
            val blocked = blockedRaw.split(";").map { it.trim() }.filter { it.isNotEmpty() }
            for (b in blocked) {
                val idx = list.indexOfFirst { it.name == b }
                if (idx >= 0) list[idx] = list[idx].copy(active = false)
                else list.add(WakeLockInfo(b, 0, 0, false))
            }

            // Order 0 sorts by name ascending, 2 by wakeups descending, and every other value by
            // timeMs descending.
            when (order) {
                0 -> list.sortedBy { it.name }
                2 -> list.sortedByDescending { it.wakeups }
                else -> list.sortedByDescending { it.timeMs }
            }
        } catch (e: Throwable) { LogUtils.e(TAG, "getWakelockInfo: ${e.message}", e); emptyList() }
    }

    /**
     * Appends without checking for an existing entry, so blocking a name twice stores it twice;
     * setWakelockAllowed removes every copy.
     */
    fun setWakelockBlocked(wakelock: String): Boolean {
        return try {
            val raw = readFileWithRoot(BOEFFLA_WL_BLOCKER)
            writeFileQuoted(BOEFFLA_WL_BLOCKER, if (raw.isBlank()) wakelock else "$raw;$wakelock")
        } catch (e: Throwable) { LogUtils.e(TAG, "setWakelockBlocked: ${e.message}", e); false }
    }

    fun setWakelockAllowed(wakelock: String): Boolean {
        return try {
            val raw = readFileWithRoot(BOEFFLA_WL_BLOCKER)
            // Drops every exact match after trimming: removing a from "a; b;a" leaves "b". An
            // emptied list is written as "".
            val parts = raw.split(";").map { it.trim() }.filter { it.isNotEmpty() && it != wakelock }
            writeFileQuoted(BOEFFLA_WL_BLOCKER, parts.joinToString(";"))
        } catch (e: Throwable) { LogUtils.e(TAG, "setWakelockAllowed: ${e.message}", e); false }
    }

}
