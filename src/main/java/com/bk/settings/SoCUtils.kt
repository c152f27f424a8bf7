package com.bk.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

object SoCUtils {
    const val CPUFREQ = "/sys/devices/system/cpu/cpufreq"
    const val CPU_BOOST = "/sys/devices/system/cpu/cpu_boost"
    const val GPU = "/sys/class/kgsl/kgsl-3d0"

    // Frequencies go to the node as given (kHz for cpufreq, MHz for kgsl clocks).
    fun writeFreqCPU(path: String, freq: String) {
        KernelUtils.writeFile(path, freq)
    }

    fun writeFreqGPU(path: String, freq: String) {
        KernelUtils.writeFile(path, freq)
    }

    fun readList(path: String): List<String> =
        KernelUtils.readFile(path).split("\\s+".toRegex()).filter { it.isNotBlank() }

    // Busy share of the "cpu" line of /proc/stat between two samples. Android hides /proc/stat
    // from apps, so it is read as root.
    suspend fun getCpuUsage(): String {
        fun sample() = KernelUtils.readFileWithRoot("/proc/stat").lineSequence().first()
            .split("\\s+".toRegex()).drop(1).mapNotNull { it.toLongOrNull() }
        val a = sample()
        delay(500)
        val b = sample()
        val total = b.sum() - a.sum()
        val idle = b.getOrElse(3) { 0 } + b.getOrElse(4) { 0 } - a.getOrElse(3) { 0 } - a.getOrElse(4) { 0 }
        return if (total > 0) ((total - idle) * 100 / total).toString() else "0"
    }

    // Temperature in °C of the first thermal zone whose type starts with prefix ("cpu", "gpu").
    fun getZoneTemp(prefix: String): String {
        val zone = File("/sys/class/thermal").listFiles { f -> f.name.startsWith("thermal_zone") }
            ?.sortedBy { it.name.removePrefix("thermal_zone").toIntOrNull() ?: 0 }
            ?.firstOrNull { KernelUtils.readFile("$it/type").startsWith(prefix) } ?: return "N/A"
        return KernelUtils.readFile("$zone/temp").toIntOrNull()?.let { (it / 1000).toString() } ?: "N/A"
    }
}

/**
 * Reads every SoC value on IO, then hands them to the states on Main and clears isLoading. The big
 * cluster is policy4 when its scaling_available_frequencies exists, else policy6, as the writers
 * (writeCpuFreqAndReload, writeGovernorAndReload) choose.
 */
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
) {
    scope.launch(Dispatchers.IO) {
        val read = KernelUtils::readFile
        val list = SoCUtils::readList
        val p0 = "${SoCUtils.CPUFREQ}/policy0"
        val big = if (KernelUtils.testFile("${SoCUtils.CPUFREQ}/policy4/scaling_available_frequencies")) "${SoCUtils.CPUFREQ}/policy4" else "${SoCUtils.CPUFREQ}/policy6"
        val gpu = SoCUtils.GPU
        val boost = SoCUtils.CPU_BOOST
        val gpuClock = read("$gpu/clock_mhz").ifEmpty { read("$gpu/gpuclk").toLongOrNull()?.let { "${it / 1000000}" } ?: "" }
        val texts = listOf(
            cpuUsage to SoCUtils.getCpuUsage(), cpuTemp to SoCUtils.getZoneTemp("cpu"),
            cpu0MinFreq to read("$p0/scaling_min_freq"), cpu0MaxFreq to read("$p0/scaling_max_freq"),
            cpu0CurrentFreq to read("$p0/scaling_cur_freq"), cpu0Gov to read("$p0/scaling_governor"),
            bigClusterMinFreq to read("$big/scaling_min_freq"), bigClusterMaxFreq to read("$big/scaling_max_freq"),
            bigClusterCurrentFreq to read("$big/scaling_cur_freq"), bigClusterGov to read("$big/scaling_governor"),
            gpuUsage to read("$gpu/gpu_busy_percentage").removeSuffix("%").trim(), gpuTemp to SoCUtils.getZoneTemp("gpu"),
            gpuMinFreq to read("$gpu/min_clock_mhz"), gpuMaxFreq to read("$gpu/max_clock_mhz"),
            gpuCurrentFreq to gpuClock, gpuGov to read("$gpu/devfreq/governor"),
            cpuInputBoostMs to read("$boost/input_boost_ms"), cpuSchedBoostOnInput to read("$boost/sched_boost_on_input"),
            adrenoBoost to read("$gpu/devfreq/adrenoboost"), defaultPwrlevel to read("$gpu/default_pwrlevel"),
            gpuThrottling to read("$gpu/throttling")
        )
        val lists = listOf(
            cpu0AvailableFreq to list("$p0/scaling_available_frequencies"), cpu0AvailableGov to list("$p0/scaling_available_governors"),
            bigClusterAvailableFreq to list("$big/scaling_available_frequencies"), bigClusterAvailableGov to list("$big/scaling_available_governors"),
            gpuAvailableFreq to list("$gpu/freq_table_mhz"), gpuAvailableGov to list("$gpu/devfreq/available_governors")
        )
        val flags = listOf(
            hasBigCluster to KernelUtils.testFile("$big/scaling_max_freq"),
            hasPrimeCluster to KernelUtils.testFile("${SoCUtils.CPUFREQ}/policy7/scaling_max_freq"),
            hasCpuInputBoostMs to KernelUtils.testFile("$boost/input_boost_ms"),
            hasCpuSchedBoostOnInput to KernelUtils.testFile("$boost/sched_boost_on_input"),
            hasAdrenoBoost to KernelUtils.testFile("$gpu/devfreq/adrenoboost"),
            hasDefaultPwrlevel to KernelUtils.testFile("$gpu/default_pwrlevel"),
            hasGPUThrottling to KernelUtils.testFile("$gpu/throttling")
        )
        withContext(Dispatchers.Main) {
            texts.forEach { (state, value) -> state.value = value }
            lists.forEach { (state, value) -> state.value = value }
            flags.forEach { (state, value) -> state.value = value }
            isLoading.value = false
        }
    }
}
