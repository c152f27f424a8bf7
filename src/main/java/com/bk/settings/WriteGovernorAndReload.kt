package com.bk.settings

import kotlinx.coroutines.CoroutineScope

// Helper function to write governor and reload
internal suspend fun writeGovernorAndReload(gov: String, scope: CoroutineScope, context: android.content.Context, cpuUsage: androidx.compose.runtime.MutableState<String>, cpuTemp: androidx.compose.runtime.MutableState<String>, cpu0MinFreq: androidx.compose.runtime.MutableState<String>, cpu0MaxFreq: androidx.compose.runtime.MutableState<String>, cpu0CurrentFreq: androidx.compose.runtime.MutableState<String>, cpu0Gov: androidx.compose.runtime.MutableState<String>, cpu0AvailableFreq: androidx.compose.runtime.MutableState<List<String>>, cpu0AvailableGov: androidx.compose.runtime.MutableState<List<String>>, hasBigCluster: androidx.compose.runtime.MutableState<Boolean>, bigClusterMinFreq: androidx.compose.runtime.MutableState<String>, bigClusterMaxFreq: androidx.compose.runtime.MutableState<String>, bigClusterCurrentFreq: androidx.compose.runtime.MutableState<String>, bigClusterGov: androidx.compose.runtime.MutableState<String>, bigClusterAvailableFreq: androidx.compose.runtime.MutableState<List<String>>, bigClusterAvailableGov: androidx.compose.runtime.MutableState<List<String>>, hasPrimeCluster: androidx.compose.runtime.MutableState<Boolean>, gpuUsage: androidx.compose.runtime.MutableState<String>, gpuTemp: androidx.compose.runtime.MutableState<String>, gpuMinFreq: androidx.compose.runtime.MutableState<String>, gpuMaxFreq: androidx.compose.runtime.MutableState<String>, gpuCurrentFreq: androidx.compose.runtime.MutableState<String>, gpuGov: androidx.compose.runtime.MutableState<String>, gpuAvailableFreq: androidx.compose.runtime.MutableState<List<String>>, gpuAvailableGov: androidx.compose.runtime.MutableState<List<String>>, hasCpuInputBoostMs: androidx.compose.runtime.MutableState<Boolean>, cpuInputBoostMs: androidx.compose.runtime.MutableState<String>, hasCpuSchedBoostOnInput: androidx.compose.runtime.MutableState<Boolean>, cpuSchedBoostOnInput: androidx.compose.runtime.MutableState<String>, hasAdrenoBoost: androidx.compose.runtime.MutableState<Boolean>, adrenoBoost: androidx.compose.runtime.MutableState<String>, hasDefaultPwrlevel: androidx.compose.runtime.MutableState<Boolean>, defaultPwrlevel: androidx.compose.runtime.MutableState<String>, hasGPUThrottling: androidx.compose.runtime.MutableState<Boolean>, gpuThrottling: androidx.compose.runtime.MutableState<String>, isLoading: androidx.compose.runtime.MutableState<Boolean>) {
    // This is the same policy4-or-policy6 choice as in writeCpuFreqAndReload, made by testing
    // policy4's scaling_available_frequencies. Keep the two in step so the governor and the
    // frequency limits target the same policy. Policy6's file is never tested before it is
    // written.
    val path = if (KernelUtils.testFile("/sys/devices/system/cpu/cpufreq/policy4/scaling_available_frequencies")) "/sys/devices/system/cpu/cpufreq/policy4/scaling_governor" else "/sys/devices/system/cpu/cpufreq/policy6/scaling_governor"
    // gov is written as given, without checking it against cpu0AvailableGov or
    // bigClusterAvailableGov. This goes through writeFile, not the writeFreqCPU used for
    // frequencies.
    KernelUtils.writeFile(path, gov)
    // The states are read again after the write, so the screen can show the governor actually in
    // place rather than the requested gov. All state holders are passed through as received.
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
