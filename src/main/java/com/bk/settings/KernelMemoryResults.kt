package com.bk.settings

import android.content.Context

/**
 * Returns flag/value pairs in fixed order, and callers read them by index. A missing file gives an
 * empty string, and the algorithm list reuses the comp_algorithm flag.
 */
suspend fun memoryResults(context: Context): List<Any> {
    val zramSizeResult = KernelUtils.testFile("/sys/block/zram0/disksize")
    val zramSize = if(zramSizeResult) KernelUtils.getZramSize(context) else ""
    val zramCompResult = KernelUtils.testFile("/sys/block/zram0/comp_algorithm")
    val zramComp = if(zramCompResult) KernelUtils.getZramCompAlgorithm(context) else ""
    val zramCompAlgorithms = if(zramCompResult) KernelUtils.getAvailableZramCompAlgorithms() else listOf<String>()
    val swappinessResult = KernelUtils.testFile("/proc/sys/vm/swappiness")
    val swappiness = if(swappinessResult) KernelUtils.readFile("/proc/sys/vm/swappiness") else ""
    val dirtyRatioResult = KernelUtils.testFile("/proc/sys/vm/dirty_ratio")
    val dirtyRatio = if(dirtyRatioResult) KernelUtils.readFile("/proc/sys/vm/dirty_ratio") else ""

    return listOf(zramSizeResult, zramSize,
        zramCompResult, zramComp,
        zramCompAlgorithms,
        swappinessResult, swappiness,
        dirtyRatioResult, dirtyRatio,
    )
}
