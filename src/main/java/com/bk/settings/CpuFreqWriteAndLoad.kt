/*
 * Maps a min or max choice to one of two policy0 cpufreq files and writes the given frequency
 * there. It then hands the caller's scope, context and whole set of Compose states to loadSoCData.
 * Nothing here suspends, so the write returns before loadSoCData starts. The states are only
 * forwarded, never read or changed in this file.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Writes CPU min/max freq of policy0 and reloads SoC data.
 */
fun cpuFreqWriteAndLoad(
    target: String,
    freq: String,
    scope: CoroutineScope,
    context: Context,
    // SoC state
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
    // The match is exact and case-sensitive: only "min" selects scaling_min_freq, and any other
    // target, such as "max" or "MIN", selects scaling_max_freq.
    val path = if (target == "min") "/sys/devices/system/cpu/cpufreq/policy0/scaling_min_freq"
    else "/sys/devices/system/cpu/cpufreq/policy0/scaling_max_freq"
    // freq is passed through as given, with no check here against cpu0AvailableFreq or the current
    // minimum and maximum.
    SoCUtils.writeFreqCPU(path, freq)
    // The arguments are positional and many share a type, so their order must match loadSoCData's
    // parameter list exactly. A swapped pair such as bigClusterMinFreq and bigClusterMaxFreq would
    // still compile.
    loadSoCData(
        scope, context,
        cpuUsage, cpuTemp,
        cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov,
        hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov,
        hasPrimeCluster,
        gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov,
        hasCpuInputBoostMs, cpuInputBoostMs,
        hasCpuSchedBoostOnInput, cpuSchedBoostOnInput,
        hasAdrenoBoost, adrenoBoost,
        hasDefaultPwrlevel, defaultPwrlevel,
        hasGPUThrottling, gpuThrottling,
        isLoading
    )
}
