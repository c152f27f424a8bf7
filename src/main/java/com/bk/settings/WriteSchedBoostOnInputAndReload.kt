/*
 * Switches the sched_boost_on_input flag in sysfs on or off, then calls loadSoCData with all the
 * state holders it was given. It has the same shape as the input boost writer: a single write,
 * followed by a pass-through of scope, context and every CPU, GPU and boost holder in the order
 * received. Because the write comes first, loadSoCData runs against the file as it was just set.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * It takes a Boolean instead of raw text, so only two values can ever be written.
 */
suspend fun writeSchedBoostOnInputAndReload(
        enabled: Boolean,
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
    // true maps to "1" and false maps to "0"; for example, enabled = false writes "0".
    KernelUtils.writeFile("/sys/devices/system/cpu/cpu_boost/sched_boost_on_input", if (enabled) "1" else "0")
    // This is called only once the write returns. The many MutableState arguments of the same type
    // are positional, so reordering them would still compile but would swap the values they hold.
    loadSoCData(scope, context, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading)
}
