/*
 * Writes one GPU clock limit to the kgsl sysfs node and then refreshes every SoC value the
 * settings screen holds. writeGpuFreq picks the min or max clock file from the target string and
 * hands that path and the frequency to SoCUtils.writeFreqGPU. Only after that call returns does it
 * start loadSoCData, passing the scope, the context and every MutableState it received. None of
 * those states are read or changed here; they pass straight through, so the reload comes after the
 * write.
 */
package com.bk.settings

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/**
 * Every argument after freq is forwarded to loadSoCData by position, in this exact order. Adding,
 * removing or reordering a state there means editing this signature and the call below together,
 * or values land in the wrong state holders.
 */
suspend fun writeGpuFreq(
    target: String,
    freq: String,
    scope: CoroutineScope,
    context: Context,
    cpuUsage: MutableState<String>,
    cpuTemp: MutableState<String>,
    cpu0MinFreq: MutableState<String>,
    cpu0MaxFreq: MutableState<String>,
    cpu0CurrentFreq: MutableState<String>,
    cpu0Gov: MutableState<String>,
    cpu0AvailableFreq: MutableState<List<String>>,
    cpu0AvailableGov: MutableState<List<String>>,
    hasBigCluster: MutableState<Boolean>,
    bigClusterMinFreq: MutableState<String>,
    bigClusterMaxFreq: MutableState<String>,
    bigClusterCurrentFreq: MutableState<String>,
    bigClusterGov: MutableState<String>,
    bigClusterAvailableFreq: MutableState<List<String>>,
    bigClusterAvailableGov: MutableState<List<String>>,
    hasPrimeCluster: MutableState<Boolean>,
    gpuUsage: MutableState<String>,
    gpuTemp: MutableState<String>,
    gpuMinFreq: MutableState<String>,
    gpuMaxFreq: MutableState<String>,
    gpuCurrentFreq: MutableState<String>,
    gpuGov: MutableState<String>,
    gpuAvailableFreq: MutableState<List<String>>,
    gpuAvailableGov: MutableState<List<String>>,
    hasCpuInputBoostMs: MutableState<Boolean>,
    cpuInputBoostMs: MutableState<String>,
    hasCpuSchedBoostOnInput: MutableState<Boolean>,
    cpuSchedBoostOnInput: MutableState<String>,
    hasAdrenoBoost: MutableState<Boolean>,
    adrenoBoost: MutableState<String>,
    hasDefaultPwrlevel: MutableState<Boolean>,
    defaultPwrlevel: MutableState<String>,
    hasGPUThrottling: MutableState<Boolean>,
    gpuThrottling: MutableState<String>,
    isLoading: MutableState<Boolean>
) {
    // Any target other than "min" writes the max clock
    val path = if (target == "min") "/sys/class/kgsl/kgsl-3d0/min_clock_mhz" else "/sys/class/kgsl/kgsl-3d0/max_clock_mhz"
    // freq is sent as given, with no check against gpuAvailableFreq. For example, target "max"
    // with freq "600" writes "600" to max_clock_mhz. The target match is case-sensitive, so "Min"
    // also selects max_clock_mhz.
    SoCUtils.writeFreqGPU(path, freq)
    // Reload all SoC values so the screen shows the new state
    loadSoCData(
        scope,
        context,
        cpuUsage,
        cpuTemp,
        cpu0MinFreq,
        cpu0MaxFreq,
        cpu0CurrentFreq,
        cpu0Gov,
        cpu0AvailableFreq,
        cpu0AvailableGov,
        hasBigCluster,
        bigClusterMinFreq,
        bigClusterMaxFreq,
        bigClusterCurrentFreq,
        bigClusterGov,
        bigClusterAvailableFreq,
        bigClusterAvailableGov,
        hasPrimeCluster,
        gpuUsage,
        gpuTemp,
        gpuMinFreq,
        gpuMaxFreq,
        gpuCurrentFreq,
        gpuGov,
        gpuAvailableFreq,
        gpuAvailableGov,
        hasCpuInputBoostMs,
        cpuInputBoostMs,
        hasCpuSchedBoostOnInput,
        cpuSchedBoostOnInput,
        hasAdrenoBoost,
        adrenoBoost,
        hasDefaultPwrlevel,
        defaultPwrlevel,
        hasGPUThrottling,
        gpuThrottling,
        isLoading
    )
}
