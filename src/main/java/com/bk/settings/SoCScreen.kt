/*
 * Shows a CPU and GPU tuning screen whose values live in many Compose states, all filled by
 * loadSoCData. The same long positional argument list of states is passed to loadSoCData and to
 * every writer, so it has to keep one order everywhere. Tapping a row opens the shared Picker
 * dialog or the input-boost text dialog, or it flips a switch. A chosen value goes through update,
 * which runs the writer on Dispatchers.IO and then shows a confirmation snackbar. Optional rows
 * appear only when their has flag is true. The picker and inputBoostText states drive the two
 * dialogs: null hides a dialog, and a value shows it.
 */
package com.bk.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.bk.settings.ComposableSingletons.SocKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A list to choose one value from; options are (value, label) pairs. */
private class Picker(
    val title: @Composable () -> Unit,
    val options: List<Pair<String, String>>,
    val selected: String,
    val confirm: @Composable () -> Unit = SocKt.pickerConfirm,
    val cancel: @Composable RowScope.() -> Unit = SocKt.pickerCancelText,
    val onPick: (String) -> Unit
)

/**
 * Turns a kHz string into whole MHz by integer division. For example, "1804800" gives 1804800 /
 * 1000 = 1804, shown as "1804 MHz". Text that doesn't parse as a Long is returned unchanged, so an
 * unexpected node value is still shown as read.
 */
private fun mhz(khz: String) = khz.toLongOrNull()?.let { "${it / 1000} MHz" } ?: khz

/**
 * Pairs of node value and label. They serve as the picker options and, through toMap, to label the
 * current value on its row; the value, not the label, is what gets written.
 */
private val adrenoBoostLevels = listOf("0" to "Off", "1" to "Low", "2" to "Medium", "3" to "High")

/**
 * activity is handed to loadSoCData and to every writer. snackbarHostState comes from the caller
 * and feeds both the SnackbarHost below and each confirmation snackbar, so messages use the
 * caller's host.
 */
@Composable
fun SoCScreen(activity: MainActivity, onBack: () -> Unit, snackbarHostState: SnackbarHostState) {
    // Sends system back to onBack, the same callback the caller passes for its own navigation.
    BackHandler(onBack = onBack)
    // Coroutines launched in this scope are cancelled when the screen leaves composition, and that
    // includes a write or reload still in progress.
    val scope = rememberCoroutineScope()
    // Each of these strings holds a value as read from its node, and each stays empty until the
    // load fills it.
    val cpuUsage = remember { mutableStateOf("") }
    val cpuTemp = remember { mutableStateOf("") }
    val cpu0MinFreq = remember { mutableStateOf("") }
    val cpu0MaxFreq = remember { mutableStateOf("") }
    val cpu0CurrentFreq = remember { mutableStateOf("") }
    val cpu0Gov = remember { mutableStateOf("") }
    // Choices for the pickers. While a list is still empty, its picker opens with no rows to
    // choose.
    val cpu0AvailableFreq = remember { mutableStateOf(emptyList<String>()) }
    val cpu0AvailableGov = remember { mutableStateOf(emptyList<String>()) }
    // Each has flag gates an optional row or section. The flags start false, so those rows stay
    // hidden until a load sets them.
    val hasBigCluster = remember { mutableStateOf(false) }
    val bigClusterMinFreq = remember { mutableStateOf("") }
    val bigClusterMaxFreq = remember { mutableStateOf("") }
    val bigClusterCurrentFreq = remember { mutableStateOf("") }
    val bigClusterGov = remember { mutableStateOf("") }
    val bigClusterAvailableFreq = remember { mutableStateOf(emptyList<String>()) }
    val bigClusterAvailableGov = remember { mutableStateOf(emptyList<String>()) }
    val hasPrimeCluster = remember { mutableStateOf(false) }
    // GPU values are kept in MHz as read, unlike the CPU values, which are kHz and pass through
    // mhz when shown.
    val gpuUsage = remember { mutableStateOf("") }
    val gpuTemp = remember { mutableStateOf("") }
    val gpuMinFreq = remember { mutableStateOf("") }
    val gpuMaxFreq = remember { mutableStateOf("") }
    val gpuCurrentFreq = remember { mutableStateOf("") }
    val gpuGov = remember { mutableStateOf("") }
    val gpuAvailableFreq = remember { mutableStateOf(emptyList<String>()) }
    val gpuAvailableGov = remember { mutableStateOf(emptyList<String>()) }
    // Input boost, sched boost, Adreno boost, default power level and throttling are each stored
    // as a presence flag plus a string value.
    val hasCpuInputBoostMs = remember { mutableStateOf(false) }
    val cpuInputBoostMs = remember { mutableStateOf("") }
    val hasCpuSchedBoostOnInput = remember { mutableStateOf(false) }
    val cpuSchedBoostOnInput = remember { mutableStateOf("") }
    val hasAdrenoBoost = remember { mutableStateOf(false) }
    val adrenoBoost = remember { mutableStateOf("") }
    val hasDefaultPwrlevel = remember { mutableStateOf(false) }
    val defaultPwrlevel = remember { mutableStateOf("") }
    val hasGPUThrottling = remember { mutableStateOf(false) }
    val gpuThrottling = remember { mutableStateOf("") }
    // Starts true, so the loading text shows before the first read finishes.
    val isLoading = remember { mutableStateOf(true) }
    // The single open choice dialog, or null when none is open. Assigning a new Picker replaces
    // whatever dialog was showing.
    var picker by remember { mutableStateOf<Picker?>(null) }
    // A non-null value both opens the input-boost dialog and holds the text typed so far.
    var inputBoostText by remember { mutableStateOf<String?>(null) }

    // All states are passed by position. A new state has to be added in the same place here and in
    // every writer call below, or values land in the wrong holders.
    val reload = {
        loadSoCData(scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading)
    }
    // Keyed on Unit, so the first load runs once when the screen enters composition and not on
    // every recomposition.
    LaunchedEffect(Unit) { reload() }

    // The node is written (and the states reloaded) off the main thread, then the snackbar shows.
    fun update(write: suspend () -> Unit, snackbar: suspend () -> Unit) {
        // Launches on the screen's scope and runs write on Dispatchers.IO. The snackbar runs back
        // on the scope's dispatcher only after write returns, so it never shows before the write
        // ends, and it doesn't show at all if write throws.
        scope.launch {
            withContext(Dispatchers.IO) { write() }
            snackbar()
        }
    }

    // Pairs each raw option with its label. For example, options ["300000"] with ::mhz give
    // ("300000", "300 MHz"), and onPick receives "300000". selected is compared with the raw
    // values to place the check mark.
    fun choose(title: String, options: List<String>, selected: String, label: (String) -> String, onPick: (String) -> Unit) {
        picker = Picker({ Text(title) }, options.map { it to label(it) }, selected, onPick = onPick)
    }

    // The snackbar host is lifted by the same 80dp as the content's bottom padding, so messages
    // and the last rows both stay above the bar.
    Scaffold(
        topBar = SocKt.topAppBar,
        // MainActivity's navigation bar (80dp) is drawn over the bottom of this screen.
        snackbarHost = { SnackbarHost(snackbarHostState, Modifier.padding(bottom = 80.dp)) }
    ) { innerPadding ->
        Column(
            Modifier.fillMaxSize().padding(innerPadding).padding(start = 16.dp, end = 16.dp, bottom = 80.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The text sits above the cards while loading, and the cards still render with their
            // empty values below it.
            if (isLoading.value) Text("Loading...")
            // The header card content comes whole from SocKt, and only the card around it is set
            // here.
            Card(Modifier.fillMaxWidth(), content = SocKt.cpuMonitorHeader)
            Card(Modifier.fillMaxWidth()) {
                // The percent sign is appended to the raw string, so an empty value shows as just
                // "%".
                SocRow("Usage", "${cpuUsage.value}%")
                // A temperature that isn't an integer gives the icon 0.
                SocRow("Temperature", "${cpuTemp.value} °C") { SocKt.cpuTemperatureIcon(cpuTemp.value.toIntOrNull() ?: 0) }
                SectionTitle("Little Cluster")
                // The little cluster's values are kHz, and mhz converts them for display only.
                SocRow("Current Frequency", mhz(cpu0CurrentFreq.value))
                // The picker lists the raw kHz values labelled by mhz. A pick sends "min" and the
                // raw value to cpuFreqWriteAndLoad, then shows the CPU frequency snackbar.
                SocRow("Min Frequency", mhz(cpu0MinFreq.value), onClick = {
                    choose("Min Frequency", cpu0AvailableFreq.value, cpu0MinFreq.value, ::mhz) { v ->
                        update({ cpuFreqWriteAndLoad("min", v, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { cpuFreqUpdatedSnackbar(snackbarHostState) }
                    }
                })
                // The same as the min row, but it sends "max" and preselects the current max
                // frequency.
                SocRow("Max Frequency", mhz(cpu0MaxFreq.value), onClick = {
                    choose("Max Frequency", cpu0AvailableFreq.value, cpu0MaxFreq.value, ::mhz) { v ->
                        update({ cpuFreqWriteAndLoad("max", v, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { cpuFreqUpdatedSnackbar(snackbarHostState) }
                    }
                })
                // Governor names are shown as they are, through the identity label. The picked
                // name goes to applyCpuGovernor.
                SocRow("Governor", cpu0Gov.value, onClick = {
                    choose("Governor", cpu0AvailableGov.value, cpu0Gov.value, { it }) { v ->
                        update({ applyCpuGovernor(v, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { showCpuGovernorUpdatedSnackbar(snackbarHostState) }
                    }
                })
                // The big-cluster section appears only when the load reports a big cluster. Its
                // rows call their own writers and snackbars, writeCpuFreqAndReload and
                // writeGovernorAndReload, rather than the little cluster's.
                if (hasBigCluster.value) {
                    SectionTitle("Big Cluster")
                    SocRow("Current Frequency", mhz(bigClusterCurrentFreq.value))
                    // Uses the big cluster's own list of available frequencies and its current min
                    // value as the selection.
                    SocRow("Min Frequency", mhz(bigClusterMinFreq.value), onClick = {
                        choose("Min Frequency", bigClusterAvailableFreq.value, bigClusterMinFreq.value, ::mhz) { v ->
                            update({ writeCpuFreqAndReload("min", v, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { showBigClusterUpdatedSnackbar(snackbarHostState) }
                        }
                    })
                    SocRow("Max Frequency", mhz(bigClusterMaxFreq.value), onClick = {
                        choose("Max Frequency", bigClusterAvailableFreq.value, bigClusterMaxFreq.value, ::mhz) { v ->
                            update({ writeCpuFreqAndReload("max", v, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { showBigClusterUpdatedSnackbar(snackbarHostState) }
                        }
                    })
                    // The picked governor goes to writeGovernorAndReload, followed by the
                    // big-cluster governor snackbar.
                    SocRow("Governor", bigClusterGov.value, onClick = {
                        choose("Governor", bigClusterAvailableGov.value, bigClusterGov.value, { it }) { v ->
                            update({ writeGovernorAndReload(v, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { showBigClusterGovernorUpdated(snackbarHostState) }
                        }
                    })
                }
                // Only the prime cluster's presence is shown, with no controls for it.
                if (hasPrimeCluster.value) SocRow("Prime Cluster", "Present")
                // Opens the text dialog seeded with the current value instead of a picker.
                if (hasCpuInputBoostMs.value) SocRow("Input Boost MS", "${cpuInputBoostMs.value} ms", onClick = { inputBoostText = cpuInputBoostMs.value })
                // The switch is on when the node reads "1". The new on state goes to the writer,
                // and the sched boost snackbar follows.
                if (hasCpuSchedBoostOnInput.value) SwitchRow("Sched Boost On Input", cpuSchedBoostOnInput.value == "1") { on ->
                    update({ writeSchedBoostOnInputAndReload(on, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { showCpuSchedBoostSnackbar(snackbarHostState) }
                }
            }
            // Same layout as the CPU section: a header card from SocKt, then a card of rows.
            Card(Modifier.fillMaxWidth(), content = SocKt.gpuMonitorHeader)
            Card(Modifier.fillMaxWidth()) {
                SocRow("Usage", "${gpuUsage.value}%")
                // As with the CPU temperature, text that isn't an integer gives the icon 0.
                SocRow("Temperature", "${gpuTemp.value} °C") { SocKt.gpuTemperatureIcon(gpuTemp.value.toIntOrNull() ?: 0) }
                // GPU frequencies get an MHz suffix as read, without conversion.
                SocRow("Current Frequency", "${gpuCurrentFreq.value} MHz")
                // Min and max share gpuAvailableFreq. Each sends its "min" or "max" tag and the
                // raw value to writeGpuFreq.
                SocRow("Min Frequency", "${gpuMinFreq.value} MHz", onClick = {
                    choose("Min Frequency", gpuAvailableFreq.value, gpuMinFreq.value, { "$it MHz" }) { v ->
                        update({ writeGpuFreq("min", v, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { showGpuFreqSnackbar(snackbarHostState) }
                    }
                })
                SocRow("Max Frequency", "${gpuMaxFreq.value} MHz", onClick = {
                    choose("Max Frequency", gpuAvailableFreq.value, gpuMaxFreq.value, { "$it MHz" }) { v ->
                        update({ writeGpuFreq("max", v, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { showGpuFreqSnackbar(snackbarHostState) }
                    }
                })
                // The picked GPU governor goes to writeGpuGovernor, followed by the GPU governor
                // snackbar.
                SocRow("Governor", gpuGov.value, onClick = {
                    choose("Governor", gpuAvailableGov.value, gpuGov.value, { it }) { v ->
                        update({ writeGpuGovernor(v, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { showGpuGovernorSnackbar(snackbarHostState) }
                    }
                })
                // Shows the level's label, or the raw value when it isn't one of the four keys.
                // The Picker is built directly, so its own title and buttons replace the defaults,
                // and the write goes through applyAdrenoBoost.
                if (hasAdrenoBoost.value) SocRow("Adreno Boost", adrenoBoostLevels.toMap()[adrenoBoost.value] ?: adrenoBoost.value, onClick = {
                    picker = Picker(SocKt.adrenoBoostTitle, adrenoBoostLevels, adrenoBoost.value, SocKt.adrenoBoostConfirm, SocKt.adrenoBoostCancelText) { v ->
                        update({ applyAdrenoBoost(v, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { showAdrenoBoostSnackbar(snackbarHostState) }
                    }
                })
                // kgsl power levels count from the fastest clock, in the order of freq_table_mhz.
                if (hasDefaultPwrlevel.value) SocRow("Default Power Level", "Level ${defaultPwrlevel.value}", onClick = {
                    val levels = gpuAvailableFreq.value.mapIndexed { i, f -> "$i" to "Level $i ($f MHz)" }
                    picker = Picker({ Text("Default Power Level") }, levels, defaultPwrlevel.value, SocKt.defaultPwrlevelConfirm, SocKt.defaultPwrlevelCancelText) { v ->
                        update({ gpuPwrlevelWriteAndLoad(v, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { gpuPwrlevelUpdatedSnackbar(snackbarHostState) }
                    }
                })
                // The switch is on when the node reads "1". Turning it writes "1" or "0" through
                // setGpuThrottling and then calls the same reload as the first load, both inside
                // the IO block. The snackbar is told the new state.
                if (hasGPUThrottling.value) SwitchRow("GPU Throttling", gpuThrottling.value == "1", { SocKt.gpuThrottlingIcon(gpuThrottling.value == "1") }) { on ->
                    update({ setGpuThrottling(if (on) "1" else "0"); reload() }) { showGpuThrottlingSnackbar(snackbarHostState, on) }
                }
            }
        }
    }

    // At most one picker renders at a time. Dismissing, cancelling or picking each sets picker to
    // null, which removes the dialog.
    picker?.let { p ->
        AlertDialog(
            onDismissRequest = { picker = null },
            confirmButton = p.confirm,
            dismissButton = { TextButton(onClick = { picker = null }, content = p.cancel) },
            title = p.title,
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Tapping a row closes the dialog first and then hands the raw value, not the
                    // label, to onPick. The check icon marks the row whose value equals selected.
                    p.options.forEach { (value, label) ->
                        Row(
                            Modifier.fillMaxWidth().clickable { picker = null; p.onPick(value) }.padding(vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The label takes the free width, so the check icon stays at the right
                            // edge.
                            Text(label, Modifier.weight(1f))
                            SocKt.selectedCheckIcon(value == p.selected)
                        }
                    }
                }
            }
        )
    }

    // Each edit stores the new text and recomposes, so the confirm closure captures the latest
    // typed value. Confirm clears the dialog and then writes that text as typed; the number
    // keyboard changes only which keyboard is shown.
    inputBoostText?.let { text ->
        AlertDialog(
            onDismissRequest = { inputBoostText = null },
            confirmButton = {
                TextButton(onClick = {
                    inputBoostText = null
                    update({ writeCpuInputBoostMs(text, scope, activity, cpuUsage, cpuTemp, cpu0MinFreq, cpu0MaxFreq, cpu0CurrentFreq, cpu0Gov, cpu0AvailableFreq, cpu0AvailableGov, hasBigCluster, bigClusterMinFreq, bigClusterMaxFreq, bigClusterCurrentFreq, bigClusterGov, bigClusterAvailableFreq, bigClusterAvailableGov, hasPrimeCluster, gpuUsage, gpuTemp, gpuMinFreq, gpuMaxFreq, gpuCurrentFreq, gpuGov, gpuAvailableFreq, gpuAvailableGov, hasCpuInputBoostMs, cpuInputBoostMs, hasCpuSchedBoostOnInput, cpuSchedBoostOnInput, hasAdrenoBoost, adrenoBoost, hasDefaultPwrlevel, defaultPwrlevel, hasGPUThrottling, gpuThrottling, isLoading) }) { showCpuInputBoostUpdated(snackbarHostState) }
                }, content = SocKt.inputBoostOkText)
            },
            dismissButton = { TextButton(onClick = { inputBoostText = null }, content = SocKt.inputBoostCancelText) },
            title = SocKt.inputBoostTitle,
            text = {
                OutlinedTextField(
                    value = text,
                    onValueChange = { inputBoostText = it },
                    label = SocKt.millisecondsLabel,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        )
    }
}

/**
 * A primary-coloured heading that separates cluster groups inside a card.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(text, Modifier.padding(start = 16.dp, top = 8.dp), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
}

/**
 * A row is clickable only when onClick is given. The icon sits between label and value, and the
 * 8dp gap follows it even when the icon is empty.
 */
@Composable
private fun SocRow(label: String, value: String, onClick: (() -> Unit)? = null, icon: @Composable () -> Unit = {}) {
    Row(
        Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the label take the free width, which pushes the icon and value to the
        // right end.
        Text(label, Modifier.weight(1f))
        icon()
        Spacer(Modifier.width(8.dp))
        Text(value, color = MaterialTheme.colorScheme.primary)
    }
}

/**
 * The whole row is the toggle, and it passes the new checked state to onChange. The Switch gets
 * onCheckedChange = null, so it only displays the state, and a tap on it is handled once by the
 * row. A thumb, when given, is drawn inside the switch thumb.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, thumb: (@Composable () -> Unit)? = null, onChange: (Boolean) -> Unit) {
    Row(
        Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange).padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, Modifier.weight(1f))
        Switch(checked, onCheckedChange = null, thumbContent = thumb)
    }
}
