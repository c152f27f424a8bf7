package com.bk.settings

import kotlinx.coroutines.CoroutineScope

// Helper function to write CPU frequency and reload
internal suspend fun writeCpuFreqAndReload(target: String, freq: String, scope: CoroutineScope, context: android.content.Context, cpuUsage: androidx.compose.runtime.MutableState<String>, cpuTemp: androidx.compose.runtime.MutableState<String>, cpu0MinFreq: androidx.compose.runtime.MutableState<String>, cpu0MaxFreq: androidx.compose.runtime.MutableState<String>, cpu0CurrentFreq: androidx.compose.runtime.MutableState<String>, cpu0Gov: androidx.compose.runtime.MutableState<String>, cpu0AvailableFreq: androidx.compose.runtime.MutableState<List<String>>, cpu0AvailableGov: androidx.compose.runtime.MutableState<List<String>>, hasBigCluster: androidx.compose.runtime.MutableState<Boolean>, bigClusterMinFreq: androidx.compose.runtime.MutableState<String>, bigClusterMaxFreq: androidx.compose.runtime.MutableState<String>, bigClusterCurrentFreq: androidx.compose.runtime.MutableState<String>, bigClusterGov: androidx.compose.runtime.MutableState<String>, bigClusterAvailableFreq: androidx.compose.runtime.MutableState<List<String>>, bigClusterAvailableGov: androidx.compose.runtime.MutableState<List<String>>, hasPrimeCluster: androidx.compose.runtime.MutableState<Boolean>, gpuUsage: androidx.compose.runtime.MutableState<String>, gpuTemp: androidx.compose.runtime.MutableState<String>, gpuMinFreq: androidx.compose.runtime.MutableState<String>, gpuMaxFreq: androidx.compose.runtime.MutableState<String>, gpuCurrentFreq: androidx.compose.runtime.MutableState<String>, gpuGov: androidx.compose.runtime.MutableState<String>, gpuAvailableFreq: androidx.compose.runtime.MutableState<List<String>>, gpuAvailableGov: androidx.compose.runtime.MutableState<List<String>>, hasCpuInputBoostMs: androidx.compose.runtime.MutableState<Boolean>, cpuInputBoostMs: androidx.compose.runtime.MutableState<String>, hasCpuSchedBoostOnInput: androidx.compose.runtime.MutableState<Boolean>, cpuSchedBoostOnInput: androidx.compose.runtime.MutableState<String>, hasAdrenoBoost: androidx.compose.runtime.MutableState<Boolean>, adrenoBoost: androidx.compose.runtime.MutableState<String>, hasDefaultPwrlevel: androidx.compose.runtime.MutableState<Boolean>, defaultPwrlevel: androidx.compose.runtime.MutableState<String>, hasGPUThrottling: androidx.compose.runtime.MutableState<Boolean>, gpuThrottling: androidx.compose.runtime.MutableState<String>, isLoading: androidx.compose.runtime.MutableState<Boolean>) {
    // Only policy4's scaling_available_frequencies is tested. When testFile reports it, every
    // write goes to policy4; otherwise it goes to policy6, which is never tested first.
    // WriteGovernorAndReload makes the same choice, so change both together, or frequency limits
    // and governor would land on different policies.
    val isNewType = KernelUtils.testFile("/sys/devices/system/cpu/cpufreq/policy4/scaling_available_frequencies")
    // Any target other than "min" writes the max frequency
    val path = when {
        // The match on "min" is exact and case-sensitive, so "Min" or "MIN" falls through to a
        // max-frequency path.
        isNewType && target == "min" -> "/sys/devices/system/cpu/cpufreq/policy4/scaling_min_freq"
        isNewType -> "/sys/devices/system/cpu/cpufreq/policy4/scaling_max_freq"
        target == "min" -> "/sys/devices/system/cpu/cpufreq/policy6/scaling_min_freq"
        else -> "/sys/devices/system/cpu/cpufreq/policy6/scaling_max_freq"
    }
    // freq is not checked here against the available frequency list and is handed on as given. The
    // write comes before the reload so the values read back can reflect it.
    SoCUtils.writeFreqCPU(path, freq)
    // Every state holder is passed through unchanged so loadSoCData can refresh the whole screen,
    // not only the cluster just written. A new parameter there must be added to this call and to
    // this signature.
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
