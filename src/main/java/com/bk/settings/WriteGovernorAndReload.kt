/*
 * Sets the scaling governor of the big CPU cluster, then reloads all SoC readings. The target
 * directory follows the same rule as the frequency writer: policy4 when its
 * scaling_available_frequencies file tests true, otherwise policy6. The governor string is written
 * with KernelUtils.writeFile. Afterwards loadSoCData receives every MutableState unchanged, so the
 * refreshed values land in the caller's own state holders.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Helper function to write governor and reload
internal suspend fun writeGovernorAndReload(gov: String, scope: CoroutineScope, context: Context, cpuUsage: MutableState<String>, cpuTemp: MutableState<String>, cpu0MinFreq: MutableState<String>, cpu0MaxFreq: MutableState<String>, cpu0CurrentFreq: MutableState<String>, cpu0Gov: MutableState<String>, cpu0AvailableFreq: MutableState<List<String>>, cpu0AvailableGov: MutableState<List<String>>, hasBigCluster: MutableState<Boolean>, bigClusterMinFreq: MutableState<String>, bigClusterMaxFreq: MutableState<String>, bigClusterCurrentFreq: MutableState<String>, bigClusterGov: MutableState<String>, bigClusterAvailableFreq: MutableState<List<String>>, bigClusterAvailableGov: MutableState<List<String>>, hasPrimeCluster: MutableState<Boolean>, gpuUsage: MutableState<String>, gpuTemp: MutableState<String>, gpuMinFreq: MutableState<String>, gpuMaxFreq: MutableState<String>, gpuCurrentFreq: MutableState<String>, gpuGov: MutableState<String>, gpuAvailableFreq: MutableState<List<String>>, gpuAvailableGov: MutableState<List<String>>, hasCpuInputBoostMs: MutableState<Boolean>, cpuInputBoostMs: MutableState<String>, hasCpuSchedBoostOnInput: MutableState<Boolean>, cpuSchedBoostOnInput: MutableState<String>, hasAdrenoBoost: MutableState<Boolean>, adrenoBoost: MutableState<String>, hasDefaultPwrlevel: MutableState<Boolean>, defaultPwrlevel: MutableState<String>, hasGPUThrottling: MutableState<Boolean>, gpuThrottling: MutableState<String>, isLoading: MutableState<Boolean>) {
    // The probe checks the frequencies file, not the governor file. A device where
    // policy4/scaling_available_frequencies tests true therefore gets policy4/scaling_governor,
    // and any other device gets policy6/scaling_governor.
    val path = if (KernelUtils.testFile("/sys/devices/system/cpu/cpufreq/policy4/scaling_available_frequencies")) "/sys/devices/system/cpu/cpufreq/policy4/scaling_governor" else "/sys/devices/system/cpu/cpufreq/policy6/scaling_governor"
    // gov is written unchanged through KernelUtils.writeFile, not through SoCUtils.writeFreqCPU,
    // which the frequency writer uses.
    KernelUtils.writeFile(path, gov)
    // The reload follows the write, so the values read back reflect the governor just set; moving
    // this call above the write would show the previous governor.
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
