package com.bk.settings

/**
 * Returns max, min and min_rt as flag/value pairs in that order. Callers read by index, and a
 * missing file gives an empty string.
 */
suspend fun uclampResults(): List<Any> {
    val uclampMaxResult = KernelUtils.testFile("/proc/sys/kernel/sched_util_clamp_max")
    val uclampMax = if(uclampMaxResult) KernelUtils.readFile("/proc/sys/kernel/sched_util_clamp_max") else ""
    val uclampMinResult = KernelUtils.testFile("/proc/sys/kernel/sched_util_clamp_min")
    val uclampMin = if(uclampMinResult) KernelUtils.readFile("/proc/sys/kernel/sched_util_clamp_min") else ""
    val uclampMinRtResult = KernelUtils.testFile("/proc/sys/kernel/sched_util_clamp_min_rt_default")
    val uclampMinRt = if(uclampMinRtResult) KernelUtils.readFile("/proc/sys/kernel/sched_util_clamp_min_rt_default") else ""

    return listOf(
        uclampMaxResult, uclampMax,

        uclampMinResult, uclampMin,

        uclampMinRtResult, uclampMinRt,
    )
}
