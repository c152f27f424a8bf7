/*
 * Reads the uclamp max, min and RT default minimum values as flag/value pairs and returns an empty
 * string for each value whose flag is false.
 */
package com.bk.settings

suspend fun uclampResults(): List<Any> {
    val uclampMaxResult = KernelUtils.testFile(KernelUtils.SCHED_UTIL_CLAMP_MAX)
    val uclampMax = if(uclampMaxResult) KernelUtils.readFile(KernelUtils.SCHED_UTIL_CLAMP_MAX) else ""
    val uclampMinResult = KernelUtils.testFile(KernelUtils.SCHED_UTIL_CLAMP_MIN)
    val uclampMin = if(uclampMinResult) KernelUtils.readFile(KernelUtils.SCHED_UTIL_CLAMP_MIN) else ""
    val uclampMinRtResult = KernelUtils.testFile(KernelUtils.SCHED_UTIL_CLAMP_MIN_RT_DEFAULT)
    val uclampMinRt = if(uclampMinRtResult) KernelUtils.readFile(KernelUtils.SCHED_UTIL_CLAMP_MIN_RT_DEFAULT) else ""

    // Callers read by position: indices 0–1 hold max, 2–3 hold min and 4–5 hold the RT default
    // minimum.
    return listOf(
        uclampMaxResult, uclampMax,

        uclampMinResult, uclampMin,

        uclampMinRtResult, uclampMinRt,
    )
}
