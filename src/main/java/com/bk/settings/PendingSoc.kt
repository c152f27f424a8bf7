package com.bk.settings

// PLACEHOLDER: temporary signatures so the build compiles while this issue is worked on.
// The owner deletes this file and writes the real code in the files it belongs to.

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import java.io.File

@Composable fun SoCScreen(activity: MainActivity, onBack: () -> Unit, snackbarHostState: SnackbarHostState) {}
object SoCUtils {
    fun writeFreqCPU(path: String, freq: String) {}
    fun writeFreqGPU(path: String, freq: String) {}
}
fun loadSoCData(
    scope: CoroutineScope, context: Context,
    cpuUsage: MutableState<String>, cpuTemp: MutableState<String>,
    cpu0MinFreq: MutableState<String>, cpu0MaxFreq: MutableState<String>, cpu0CurrentFreq: MutableState<String>, cpu0Gov: MutableState<String>,
    cpu0AvailableFreq: MutableState<List<String>>, cpu0AvailableGov: MutableState<List<String>>,
    hasBigCluster: MutableState<Boolean>, bigClusterMinFreq: MutableState<String>, bigClusterMaxFreq: MutableState<String>,
    bigClusterCurrentFreq: MutableState<String>, bigClusterGov: MutableState<String>,
    bigClusterAvailableFreq: MutableState<List<String>>, bigClusterAvailableGov: MutableState<List<String>>,
    hasPrimeCluster: MutableState<Boolean>,
    gpuUsage: MutableState<String>, gpuTemp: MutableState<String>, gpuMinFreq: MutableState<String>, gpuMaxFreq: MutableState<String>,
    gpuCurrentFreq: MutableState<String>, gpuGov: MutableState<String>,
    gpuAvailableFreq: MutableState<List<String>>, gpuAvailableGov: MutableState<List<String>>,
    hasCpuInputBoostMs: MutableState<Boolean>, cpuInputBoostMs: MutableState<String>,
    hasCpuSchedBoostOnInput: MutableState<Boolean>, cpuSchedBoostOnInput: MutableState<String>,
    hasAdrenoBoost: MutableState<Boolean>, adrenoBoost: MutableState<String>,
    hasDefaultPwrlevel: MutableState<Boolean>, defaultPwrlevel: MutableState<String>,
    hasGPUThrottling: MutableState<Boolean>, gpuThrottling: MutableState<String>,
    isLoading: MutableState<Boolean>
) {}
