package com.bk.settings

import android.content.Context

/**
 * Flag/value pairs in fixed order, read by index. The TCP algorithm list follows its value with no
 * flag of its own, giving eleven items.
 */
suspend fun paramsResults(context: Context): List<Any> {
    val schedAutoGroupResult = KernelUtils.testFile("/proc/sys/kernel/sched_autogroup_enabled")
    val dmesgResult = KernelUtils.testFile("/proc/sys/kernel/dmesg_restrict")
    val printkResult = KernelUtils.testFile("/proc/sys/kernel/printk")
    val tcpCongResult = KernelUtils.testFile("/proc/sys/net/ipv4/tcp_congestion_control")
    val schedLibNameResult = KernelUtils.testFile("/proc/sys/kernel/sched_lib_name")

    // A missing file or non-numeric value becomes 0.
    return listOf(schedAutoGroupResult, if(schedAutoGroupResult) KernelUtils.readFile("/proc/sys/kernel/sched_autogroup_enabled").toIntOrNull() ?: 0 else 0,
        dmesgResult, if(dmesgResult) KernelUtils.readFile("/proc/sys/kernel/dmesg_restrict").toIntOrNull() ?: 0 else 0,
        printkResult, if(printkResult) KernelUtils.readFile("/proc/sys/kernel/printk") else "",
        tcpCongResult, if(tcpCongResult) KernelUtils.getTcpCongestionAlgorithm(context) else "",
        if(tcpCongResult) KernelUtils.getAvailableTcpCongestionAlgorithm() else listOf(),
        schedLibNameResult, if(schedLibNameResult) KernelUtils.readFile("/proc/sys/kernel/sched_lib_name") else "")
}
