/*
 * Pushes a new Adreno boost value to the kernel's GPU devfreq node and then refreshes the whole
 * SoC panel from the system. The function keeps no state of its own. It only receives the screen's
 * MutableState holders and passes each one, unchanged, to the parameter of the same name in
 * loadSoCData. The write always comes first and the reload second. That order lets the reload see
 * what the write left behind.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Writes the new Adreno boost level to sysfs, then reloads all SoC values into the UI state.
fun applyAdrenoBoost(
    value: String,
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
    // The value goes out as given to a fixed kgsl-3d0 path, with no range or format check here.
    // This function never assigns adrenoBoost itself. The UI only learns the new level through the
    // reload below, so it shows whatever loadSoCData reads back, which may differ from the string
    // passed in.
    KernelUtils.writeFile("/sys/class/kgsl/kgsl-3d0/devfreq/adrenoboost", value)
    // Every one of the 37 arguments maps by name to the same-named parameter. If loadSoCData gains
    // or renames a state parameter, this call and the signature above must change with it. The
    // scope and isLoading holders are handed on untouched, so any asynchronous work or loading
    // flag is controlled inside loadSoCData.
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
