/*
 * Builds the Compose battery screen: it shows live charge, temperature and voltage, capacity
 * figures and uptime, and lets the user toggle charging switches and a thermal profile. Four
 * receivers for the battery-changed broadcast write into remembered state holders. A one-shot
 * effect loads capacities and kernel files on the IO dispatcher, then polls uptime and deep sleep
 * every second until the screen leaves composition. The cards read those holders. Each switch,
 * chip and dialog action runs its helper on IO and shows a snackbar only after that work returns.
 */
package com.bk.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Empty title for the top app bar. */
private val emptyTitle: @Composable () -> Unit = {
}

/** Top app bar with a transparent container and primary title color. */
private val topAppBar: @Composable () -> Unit = { TopAppBar(emptyTitle, colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, titleContentColor = MaterialTheme.colorScheme.primary)) }

/** Card content showing the battery monitor header. */
private val monitorCardContent: @Composable ColumnScope.() -> Unit = {
    Row(modifier = Modifier.padding(16.dp).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(painterResource(R.drawable.ic_dvr), null, tint = MaterialTheme.colorScheme.onSurface)
        Text("Battery Monitor", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleLarge)
    }
}

/** Card content showing the battery info header. */
private val infoCardContent: @Composable ColumnScope.() -> Unit = {
    Row(modifier = Modifier.padding(16.dp).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(painterResource(R.drawable.ic_battery_android_frame_alert), null, tint = MaterialTheme.colorScheme.onSurface)
        Text("Battery Info", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleLarge)
    }
}

/** Composable for the Apply button text. */
private val applyButtonText: @Composable RowScope.() -> Unit = { Text("Apply") }

/** Composable for the Cancel button text. */
private val cancelButtonText: @Composable RowScope.() -> Unit = { Text("Cancel") }

/** Text for setting a manual design capacity. */
private val manualCapacityLabel: @Composable () -> Unit = { Text("Set Manual Design Capacity") }

/** Label for the capacity value in mAh. */
private val capacityMahLabel: @Composable () -> Unit = { Text("Capacity (mAh)") }

/** Empty content lambda. */
private val emptyContent: @Composable () -> Unit = { }

/** Composable for the Cancel button text. */
private val cancelSheetText: @Composable RowScope.() -> Unit = { Text("Cancel") }

/** Shows a heat icon above the threshold value, a cool icon otherwise. */
private val temperatureIcon: @Composable (Int) -> Unit = { temperature ->
    if (temperature > 113) {
        // The argument is whole degrees Fahrenheit from BatteryScreen, so only values of 114 °F or
        // more get the heat icon; exactly 113 °F (45 °C) still shows the cool icon.
        Icon(painterResource(R.drawable.ic_heat), null, tint = MaterialTheme.colorScheme.onSecondary)
    } else {
        Icon(painterResource(R.drawable.ic_cool), null, tint = MaterialTheme.colorScheme.onSecondary)
    }
}

/** Shows a battery icon matching the level fraction; an alert icon at zero. */
private val batteryLevelIcon: @Composable (Float) -> Unit = { level ->
    Icon(
        painterResource(
            when {
                // Zero is tested first, so an empty battery gets the alert icon rather than the
                // lowest frame. Each later branch catches everything up to its bound, so 0.5 falls
                // past 0.45 and lands on frame 4, and 0.91 or more shows the full frame.
                level == 0f -> R.drawable.ic_battery_android_alert
                level <= 0.15f -> R.drawable.ic_battery_android_frame_1
                level <= 0.3f -> R.drawable.ic_battery_android_frame_2
                level <= 0.45f -> R.drawable.ic_battery_android_frame_3
                level <= 0.6f -> R.drawable.ic_battery_android_frame_4
                level <= 0.75f -> R.drawable.ic_battery_android_frame_5
                level <= 0.9f -> R.drawable.ic_battery_android_frame_6
                else -> R.drawable.ic_battery_android_frame_full
            }
        ),
        null,
        tint = MaterialTheme.colorScheme.onSecondary
    )
}

/** Label text for the thermal profiles section header. */
private val thermalProfilesLabel: @Composable () -> Unit = { Text("Thermal Profiles") }

/** Check icon shown when the item is selected. */
private val checkIconFirst: @Composable (Boolean) -> Unit = { isSelected ->
    if (isSelected) {
        // Draws nothing when not selected, so the chip shows no leading icon in that state.
        Icon(painterResource(R.drawable.ic_check), null, modifier = Modifier.size(18.dp))
    }
}

/** Check icon shown when the item is selected. */
private val checkIconSecond: @Composable (Boolean) -> Unit = { isSelected ->
    if (isSelected) {
        Icon(painterResource(R.drawable.ic_check), null, modifier = Modifier.size(18.dp))
    }
}

/** Thermal profiles offered in the Thermal Profiles card: label and the value sconfig takes. */
private val thermalProfiles = listOf("Default" to "0", "Performance" to "10")

/**
 * Battery tab: monitor (broadcast level, temperature, voltage; uptime and deep sleep), info
 * (design and maximum capacity, manual design capacity), charging switches and thermal profiles.
 */
@Composable
fun BatteryScreen(activity: MainActivity, onBack: () -> Unit, snackbarHostState: SnackbarHostState) {
    // MainActivity is used as the Context for receiver registration, preferences and the
    // BatteryUtils calls below.
    val context: Context = activity
    val scope = rememberCoroutineScope()
    // Whole percent from 0 to 100, computed by the level receiver from the broadcast's level and
    // scale.
    val level = remember { mutableStateOf(0) }
    // Raw broadcast value in tenths of a degree Celsius; the monitor card converts it for display.
    val temperature = remember { mutableStateOf(0) }
    val voltage = remember { mutableStateOf(0) }
    val uptime = remember { mutableStateOf("") }
    val deepSleep = remember { mutableStateOf("") }
    // A value of 0 is treated as no manual capacity set: the dialog then opens with an empty
    // field.
    val manualDesignCapacity = remember { mutableStateOf(0) }
    // Capacity values are kept as display strings exactly as BatteryUtils returns them.
    val designCapacity = remember { mutableStateOf("") }
    val maxCapacity = remember { mutableStateOf("") }
    val isFastCharging = remember { mutableStateOf(false) }
    val isBypassCharging = remember { mutableStateOf(false) }
    val thermalSconfig = remember { mutableStateOf("") }
    // The receivers are kept in state holders so that BatteryReceiversDisposer can reach the exact
    // instances that were registered.
    val levelReceiver = remember { mutableStateOf<BroadcastReceiver?>(null) }
    val tempReceiver = remember { mutableStateOf<BroadcastReceiver?>(null) }
    val voltageReceiver = remember { mutableStateOf<BroadcastReceiver?>(null) }
    val maxCapacityReceiver = remember { mutableStateOf<BroadcastReceiver?>(null) }
    var showCapacityDialog by remember { mutableStateOf(false) }
    var capacityInput by remember { mutableStateOf("") }

    // Routes the system back gesture to the caller's onBack while this screen is composed.
    BackHandler(onBack = onBack)

    // Each receiver also gets the sticky battery broadcast at once, so values show on opening.
    DisposableEffect(context) {
        // Builds a receiver that forwards each intent to onBattery, stores it in the given holder
        // and registers it for ACTION_BATTERY_CHANGED on the activity context.
        fun register(receiver: MutableState<BroadcastReceiver?>, onBattery: (Intent) -> Unit) {
            receiver.value = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) = onBattery(intent)
            }.also { context.registerReceiver(it, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) }
        }
        register(levelReceiver) {
            // Multiplying before dividing keeps precision in integer math: level 45 with scale 50
            // gives 4500 / 50 = 90%, where 45 / 50 * 100 would give 0. A missing scale extra falls
            // back to 100.
            level.value = it.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / it.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        }
        register(tempReceiver) { temperature.value = it.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) }
        register(voltageReceiver) { voltage.value = it.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) }
        // Each battery broadcast recomputes the maximum capacity on IO. It uses whatever manual
        // design capacity is current at that moment, so a newly applied value shows up on the next
        // broadcast.
        register(maxCapacityReceiver) {
            scope.launch(Dispatchers.IO) {
                maxCapacity.value = BatteryUtils.getBatteryMaximumCapacity(context, manualDesignCapacity.value)
            }
        }
        // The DisposableEffect block must end with its dispose result. It is built from all four
        // receiver holders and the context that registered them.
        BatteryReceiversDisposer(levelReceiver, context, tempReceiver, voltageReceiver, maxCapacityReceiver)
    }

    // Keyed on Unit, the effect starts once when the screen enters composition and is cancelled
    // when it leaves; cancellation ends the polling loop below.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            // The manual capacity is loaded before the maximum capacity is computed, because that
            // computation takes it as input.
            manualDesignCapacity.value = BatteryPreference.getInstance(context).getManualDesignCapacity()
            designCapacity.value = BatteryUtils.getBatteryDesignCapacity(context)
            maxCapacity.value = BatteryUtils.getBatteryMaximumCapacity(context, manualDesignCapacity.value)
            // Each switch reads as on only when the file's content equals "1" exactly; any other
            // content leaves it off.
            isFastCharging.value = KernelUtils.readFile("/sys/kernel/fast_charge/force_fast_charge") == "1"
            isBypassCharging.value = KernelUtils.readFile("/sys/class/power_supply/battery/input_suspend") == "1"
            // The raw content is compared with the profile values "0" and "10". Any other value
            // leaves both chips unselected.
            thermalSconfig.value = KernelUtils.readFile("/sys/class/thermal/thermal_message/sconfig")
        }
        // Refreshes uptime and deep sleep off the main thread. The period is one second plus
        // however long the refresh takes.
        while (isActive) {
            withContext(Dispatchers.IO) { batteryStatsRefresh(context, uptime, deepSleep) }
            delay(1000)
        }
    }

    // The bottom bar is only a spacer that reserves room for the navigation bar plus 80 dp.
    Scaffold(
        topBar = topAppBar,
        // Keeps the content and snackbars clear of MainActivity's bottom bar, drawn over this screen.
        bottomBar = { Spacer(Modifier.navigationBarsPadding().height(80.dp)) },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Card(Modifier.fillMaxWidth()) {
                monitorCardContent()
                // The battery broadcast gives tenths of a degree Celsius; the icon's threshold is
                // in Fahrenheit (113 °F = 45 °C).
                val fahrenheit = temperature.value * 9 / 50 + 32
                // The percent is scaled to a 0 to 1 fraction for the icon: 100 becomes 1.0 and
                // shows the full frame.
                BatteryValueRow({ batteryLevelIcon(level.value / 100f) }, "Level", "${level.value}%")
                // Worked through the integer conversion above: 450 gives 4050 / 50 + 32 = 113 °F
                // and the cool icon, while 460 gives 82 + 32 = 114 °F and the heat icon. The
                // Celsius text divides by 10f, so 450 prints as 45.0 °C.
                BatteryValueRow({ temperatureIcon(fahrenheit) }, "Temperature", String.format("%.1f °C / %d °F", temperature.value / 10f, fahrenheit))
                // The raw EXTRA_VOLTAGE integer is shown with an mV suffix and no conversion.
                BatteryValueRow({ BatteryRowIcon(R.drawable.ic_electric_bolt) }, "Voltage", "${voltage.value} mV")
                BatteryValueRow({ BatteryRowIcon(R.drawable.ic_timer) }, "Uptime", uptime.value)
                BatteryValueRow({ BatteryRowIcon(R.drawable.ic_nightlight) }, "Deep Sleep", deepSleep.value)
            }
            Card(Modifier.fillMaxWidth()) {
                infoCardContent()
                BatteryValueRow({ BatteryRowIcon(R.drawable.ic_battery_android_frame_full) }, "Design Capacity", designCapacity.value)
                BatteryValueRow({ BatteryRowIcon(R.drawable.ic_battery_android_frame_shield) }, "Maximum Capacity", maxCapacity.value)
                // Opens the dialog with the stored manual capacity pre-filled, or with an empty
                // field when none is set.
                TextButton(
                    onClick = {
                        capacityInput = if (manualDesignCapacity.value > 0) manualDesignCapacity.value.toString() else ""
                        showCapacityDialog = true
                    },
                    modifier = Modifier.padding(horizontal = 8.dp)
                ) { manualCapacityLabel() }
            }
            Card(Modifier.fillMaxWidth()) {
                // The switch is drawn from isFastCharging, and this handler does not set that
                // state itself. It passes the holder to fastChargeWrite on IO, so the switch shows
                // whatever state the helper leaves behind. The snackbar follows, back on the
                // composition's dispatcher, after the write returns.
                ChargingSwitchRow("Fast Charging", isFastCharging.value) { checked ->
                    scope.launch {
                        withContext(Dispatchers.IO) { fastChargeWrite(checked, isFastCharging) }
                        fastChargeSnackbar(snackbarHostState, checked)
                    }
                }
                // Same write-then-snackbar sequence as fast charging, using the bypass helpers and
                // holder.
                ChargingSwitchRow("Bypass Charging", isBypassCharging.value) { checked ->
                    scope.launch {
                        withContext(Dispatchers.IO) { bypassChargeWrite(checked, isBypassCharging) }
                        bypassChargeSnackbar(snackbarHostState, checked)
                    }
                }
            }
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    ProvideTextStyle(MaterialTheme.typography.titleLarge) { thermalProfilesLabel() }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each profile pair is destructured into label and value. A chip is
                        // selected when the current sconfig content equals its value, and the
                        // index picks which check-icon lambda it uses.
                        thermalProfiles.forEachIndexed { index, (label, value) ->
                            val selected = thermalSconfig.value == value
                            FilterChip(
                                selected = selected,
                                onClick = {
                                    scope.launch {
                                        // The value and the state holder go to
                                        // thermalSconfigWrite, so the chip selection follows
                                        // whatever that helper leaves in thermalSconfig.
                                        withContext(Dispatchers.IO) { thermalSconfigWrite(value, thermalSconfig) }
                                        thermalProfileUpdatedSnackbar(snackbarHostState)
                                    }
                                },
                                label = { Text(label) },
                                leadingIcon = { if (index == 0) checkIconFirst(selected) else checkIconSecond(selected) }
                            )
                        }
                    }
                }
            }
        }
    }

    // The dialog sits outside the Scaffold and appears whenever the flag is set. Both buttons and
    // an outside dismiss clear the flag.
    if (showCapacityDialog) {
        AlertDialog(
            onDismissRequest = { showCapacityDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showCapacityDialog = false
                        capacityInput.toIntOrNull()?.let { value ->
                            scope.launch {
                                // Reached only when the input parses as an Int. Empty or
                                // non-numeric text, such as "4000mAh", closes the dialog with no
                                // write and no snackbar. The parsed value goes to
                                // manualCapacityUpdate together with the three holders it may
                                // refresh.
                                withContext(Dispatchers.IO) {
                                    manualCapacityUpdate(context, value, manualDesignCapacity, designCapacity, maxCapacity)
                                }
                                // Shown only after the IO update has returned.
                                designCapacityUpdatedSnackbar(snackbarHostState)
                            }
                        }
                    },
                    content = applyButtonText
                )
            },
            dismissButton = { TextButton(onClick = { showCapacityDialog = false }, content = cancelButtonText) },
            title = manualCapacityLabel,
            text = {
                OutlinedTextField(
                    value = capacityInput,
                    onValueChange = { capacityInput = it },
                    label = capacityMahLabel,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        )
    }
}

/** Row icon tinted like the level and temperature icons, for the secondary badge it sits on. */
@Composable
private fun BatteryRowIcon(icon: Int) {
    Icon(painterResource(icon), null, tint = MaterialTheme.colorScheme.onSecondary)
}

/**
 * Places the icon in a 40 dp circle on the secondary color. The label's weight of 1 takes the
 * remaining width, which pushes the value text to the right edge.
 */
@Composable
private fun BatteryValueRow(icon: @Composable () -> Unit, label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier.size(40.dp).background(MaterialTheme.colorScheme.secondary, CircleShape),
            contentAlignment = Alignment.Center
        ) { icon() }
        Text(label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface)
        Text(value, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * The whole row is the toggle target and carries Role.Switch. A tap anywhere calls onCheckedChange
 * with the flipped value.
 */
@Composable
private fun ChargingSwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        // With a null handler the Switch only displays state and does not take clicks itself, so
        // the row's toggleable is the single entry point.
        Switch(checked = checked, onCheckedChange = null)
    }
}
