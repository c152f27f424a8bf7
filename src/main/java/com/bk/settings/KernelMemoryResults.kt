/*
 * Collects memory-related kernel values into one positional list in which each boolean testFile
 * result is followed by its value, or by an empty string when the test fails, so the reads for the
 * zram size, the compression algorithm, swappiness and the dirty ratio depend on their checks.
 */
package com.bk.settings

import android.content.Context

suspend fun memoryResults(context: Context): List<Any> {
    val zramSizeResult = KernelUtils.testFile(KernelUtils.ZRAM_SIZE)
    val zramSize = if(zramSizeResult) KernelUtils.getZramSize(context) else ""
    val zramCompResult = KernelUtils.testFile(KernelUtils.ZRAM_COMP_ALGORITHM)
    val zramComp = if(zramCompResult) KernelUtils.getZramCompAlgorithm(context) else ""
    // The algorithm list reuses zramCompResult and has no flag of its own, so it sits at index 4,
    // after the comp value and before the swappiness flag.
    val zramCompAlgorithms = if(zramCompResult) KernelUtils.getAvailableZramCompAlgorithms() else listOf<String>()
    val swappinessResult = KernelUtils.testFile(KernelUtils.SWAPPINESS)
    val swappiness = if(swappinessResult) KernelUtils.readFile(KernelUtils.SWAPPINESS) else ""
    val dirtyRatioResult = KernelUtils.testFile(KernelUtils.DIRTY_RATIO)
    val dirtyRatio = if(dirtyRatioResult) KernelUtils.readFile(KernelUtils.DIRTY_RATIO) else ""

    return listOf(zramSizeResult, zramSize,
        zramCompResult, zramComp,
        zramCompAlgorithms,
        swappinessResult, swappiness,
        dirtyRatioResult, dirtyRatio,
    )
}
