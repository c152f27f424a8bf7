/*
 * Writes a CPU input boost value to a sysfs file under the cpu_boost directory, then calls
 * loadSoCData with every state holder it received. The function owns none of the state: it passes
 * scope, context and all the CPU, GPU and boost holders on in the order it got them. Because the
 * write comes before the call, anything loadSoCData reads afterwards sees the file after the
 * write.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * This is a suspend function, so it must be called from a coroutine. The scope parameter is not
 * used here; it is only passed on.
 */
suspend fun writeCpuInputBoostMs(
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
    // The string is written exactly as given, with no parsing, trimming or range check here, so
    // the caller decides what text reaches the file.
    KernelUtils.writeFile("/sys/devices/system/cpu/cpu_boost/input_boost_ms", value)
    // This runs only after writeFile returns. The arguments are positional, and many of them share
    // the same type, so a swapped pair would still compile but would mix up the values each holder
    // receives.
    loadSoCData(scope, context, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading)
}
