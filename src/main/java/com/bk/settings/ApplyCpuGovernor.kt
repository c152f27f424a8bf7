/*
 * Writes one CPU governor name to the kernel's policy0 scaling_governor file, then reloads every
 * CPU, GPU and boost reading held in the given MutableState holders. The function sets none of
 * these holders itself; all of them, together with scope and context, are passed unchanged and in
 * a fixed order to loadSoCData. The write comes before the reload so the reload reads the governor
 * after the change.
 */
package com.bk.settings

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/**
 * gov is written verbatim, with no check against cpu0AvailableGov. Only policy0 is written, so the
 * big cluster's governor is left as it was by this call. All the long parameter list exists only
 * to be forwarded to loadSoCData, so its order must match that function's signature.
 */
fun applyCpuGovernor(
    gov: String,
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
    // This write runs directly on the caller's thread rather than in scope; scope is only handed
    // on to loadSoCData.
    KernelUtils.writeFile(
        "/sys/devices/system/cpu/cpufreq/policy0/scaling_governor",
        gov
    )
    // Reload all readings so the screen shows the values after the change.
    loadSoCData(
        scope, context, cpuUsage, cpuTemp,
        cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov,
        hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov,
        hasPrimeCluster, gpuUsage, gpuTemp,
        gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov,
        hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput,
        hasAdrenoBoost, adrenoBoost,
        hasDefaultPwrlevel, defaultPwrlevel,
        hasGPUThrottling, gpuThrottling,
        isLoading
    )
}
