/*
 * Builds a positional list of scheduler, kernel log and TCP congestion parameters, each testFile
 * flag followed by its value, and reads a file only when its flag is true.
 */
package com.bk.settings

import android.content.Context

suspend fun paramsResults(context: Context): List<Any> {
    val schedAutoGroupResult = KernelUtils.testFile(KernelUtils.SCHED_AUTO_GROUP)
    val dmesgResult = KernelUtils.testFile(KernelUtils.DMESG_RESTRICT)
    val printkResult = KernelUtils.testFile(KernelUtils.PRINTK)
    val tcpCongResult = KernelUtils.testFile(KernelUtils.TCP_CONGESTION_ALGORITHM)
    val schedLibNameResult = KernelUtils.testFile(KernelUtils.SCHED_LIB_NAME)

    // Auto-group and dmesg values become Int and fall back to 0 both on a failed test and on
    // non-numeric text such as "abc"; the TCP algorithm list at index 8 has no flag of its own.
    return listOf(schedAutoGroupResult, if(schedAutoGroupResult) KernelUtils.readFile(KernelUtils.SCHED_AUTO_GROUP).toIntOrNull() ?: 0 else 0,
        dmesgResult, if(dmesgResult) KernelUtils.readFile(KernelUtils.DMESG_RESTRICT).toIntOrNull() ?: 0 else 0,
        printkResult, if(printkResult) KernelUtils.readFile(KernelUtils.PRINTK) else "",
        tcpCongResult, if(tcpCongResult) KernelUtils.getTcpCongestionAlgorithm(context) else "",
        if(tcpCongResult) KernelUtils.getAvailableTcpCongestionAlgorithm() else listOf(),
        schedLibNameResult, if(schedLibNameResult) KernelUtils.readFile(KernelUtils.SCHED_LIB_NAME) else "")
}
