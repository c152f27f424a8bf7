/*
 * Writes a new minimum or maximum frequency for the big CPU cluster, then reloads all SoC
 * readings. The cpufreq policy directory is chosen at run time: policy4 when its
 * scaling_available_frequencies file tests true, otherwise policy6. The write goes through
 * SoCUtils.writeFreqCPU, and only then does loadSoCData run. It receives every MutableState
 * unchanged, so the refreshed values land in the caller's own state holders.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Helper function to write CPU frequency and reload
internal suspend fun writeCpuFreqAndReload(target: String, freq: String, scope: CoroutineScope, context: Context, cpuUsage: MutableState<String>, cpuTemp: MutableState<String>, cpu0MinFreq: MutableState<String>, cpu0MaxFreq: MutableState<String>, cpu0CurrentFreq: MutableState<String>, cpu0Gov: MutableState<String>, cpu0AvailableFreq: MutableState<List<String>>, cpu0AvailableGov: MutableState<List<String>>, hasBigCluster: MutableState<Boolean>, bigClusterMinFreq: MutableState<String>, bigClusterMaxFreq: MutableState<String>, bigClusterCurrentFreq: MutableState<String>, bigClusterGov: MutableState<String>, bigClusterAvailableFreq: MutableState<List<String>>, bigClusterAvailableGov: MutableState<List<String>>, hasPrimeCluster: MutableState<Boolean>, gpuUsage: MutableState<String>, gpuTemp: MutableState<String>, gpuMinFreq: MutableState<String>, gpuMaxFreq: MutableState<String>, gpuCurrentFreq: MutableState<String>, gpuGov: MutableState<String>, gpuAvailableFreq: MutableState<List<String>>, gpuAvailableGov: MutableState<List<String>>, hasCpuInputBoostMs: MutableState<Boolean>, cpuInputBoostMs: MutableState<String>, hasCpuSchedBoostOnInput: MutableState<Boolean>, cpuSchedBoostOnInput: MutableState<String>, hasAdrenoBoost: MutableState<Boolean>, adrenoBoost: MutableState<String>, hasDefaultPwrlevel: MutableState<Boolean>, defaultPwrlevel: MutableState<String>, hasGPUThrottling: MutableState<Boolean>, gpuThrottling: MutableState<String>, isLoading: MutableState<Boolean>) {
    // The probe runs once per call, and all four branches below reuse its result, so the min and
    // max cases agree on the directory within one write.
    val isNewType = KernelUtils.testFile("/sys/devices/system/cpu/cpufreq/policy4/scaling_available_frequencies")
    // Any target other than "min" writes the max frequency
    val path = when {
        // Target "min" with policy4 present yields policy4/scaling_min_freq. Target "max", "MIN"
        // or any other string yields policy4/scaling_max_freq, because the comparison is exact and
        // case-sensitive.
        isNewType && target == "min" -> "/sys/devices/system/cpu/cpufreq/policy4/scaling_min_freq"
        isNewType -> "/sys/devices/system/cpu/cpufreq/policy4/scaling_max_freq"
        // Without policy4 the same choice falls back to policy6: target "min" gives
        // policy6/scaling_min_freq, and anything else gives policy6/scaling_max_freq.
        target == "min" -> "/sys/devices/system/cpu/cpufreq/policy6/scaling_min_freq"
        else -> "/sys/devices/system/cpu/cpufreq/policy6/scaling_max_freq"
    }
    // freq is passed through as the caller gave it, with no conversion or lookup against the
    // available frequencies in this function.
    SoCUtils.writeFreqCPU(path, freq)
    // The reload runs after the write in the same sequence, so the values it reads back include
    // the frequency just written; calling it first would show the old limit.
    loadSoCData(
        scope = scope,
        context = context,
        cpuUsage = cpuUsage,
        cpuTemp = cpuTemp,
        cpu0MinFreq = cpu0MinFreq,
        cpu0MaxFreq = cpu0MaxFreq,
        cpu0CurrentFreq = cpu0CurrentFreq,
        cpu0Gov = cpu0Gov,
        cpu0AvailableFreq = cpu0AvailableFreq,
        cpu0AvailableGov = cpu0AvailableGov,
        hasBigCluster = hasBigCluster,
        bigClusterMinFreq = bigClusterMinFreq,
        bigClusterMaxFreq = bigClusterMaxFreq,
        bigClusterCurrentFreq = bigClusterCurrentFreq,
        bigClusterGov = bigClusterGov,
        bigClusterAvailableFreq = bigClusterAvailableFreq,
        bigClusterAvailableGov = bigClusterAvailableGov,
        hasPrimeCluster = hasPrimeCluster,
        gpuUsage = gpuUsage,
        gpuTemp = gpuTemp,
        gpuMinFreq = gpuMinFreq,
        gpuMaxFreq = gpuMaxFreq,
        gpuCurrentFreq = gpuCurrentFreq,
        gpuGov = gpuGov,
        gpuAvailableFreq = gpuAvailableFreq,
        gpuAvailableGov = gpuAvailableGov,
        hasCpuInputBoostMs = hasCpuInputBoostMs,
        cpuInputBoostMs = cpuInputBoostMs,
        hasCpuSchedBoostOnInput = hasCpuSchedBoostOnInput,
        cpuSchedBoostOnInput = cpuSchedBoostOnInput,
        hasAdrenoBoost = hasAdrenoBoost,
        adrenoBoost = adrenoBoost,
        hasDefaultPwrlevel = hasDefaultPwrlevel,
        defaultPwrlevel = defaultPwrlevel,
        hasGPUThrottling = hasGPUThrottling,
        gpuThrottling = gpuThrottling,
        isLoading = isLoading
    )
}
