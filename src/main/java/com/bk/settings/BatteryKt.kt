package com.bk.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** Empty title for the top app bar. */
private val emptyTitle: @Composable () -> Unit = {
}

/** Top app bar with a transparent container and primary title color. */
private val topAppBar: @Composable () -> Unit = { TopAppBar(emptyTitle, colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, titleContentColor = MaterialTheme.colorScheme.primary)) }

/** Card content showing the battery monitor header. */
private val monitorCardContent: @Composable ColumnScope.() -> Unit = {
    Row(modifier = Modifier.padding(16.dp).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // The null content description keeps screen readers from announcing the icon, and the
        // title next to it carries the meaning.
        Icon(painterResource(R.drawable.ic_dvr), null, tint = MaterialTheme.colorScheme.onSurface)
        Text("Battery Monitor", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleLarge)
    }
}

/** Card content showing the battery info header. */
private val infoCardContent: @Composable ColumnScope.() -> Unit = {
    Row(modifier = Modifier.padding(16.dp).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // As in the monitor header, the icon is decorative and only the title text is announced.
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
        // The comparison is strict, so a reading of exactly 113 shows the cool icon.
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
                // Branches are checked top to bottom, so each one covers a 0.15-wide band above
                // the previous cutoff. For example, 0.5 passes 0.45 and meets 0.6, so it shows
                // frame 4. Only an exact 0f shows the alert icon, and a negative value falls into
                // frame 1.
                level == 0f -> R.drawable.ic_battery_android_alert
                level <= 0.15f -> R.drawable.ic_battery_android_frame_1
                level <= 0.3f -> R.drawable.ic_battery_android_frame_2
                level <= 0.45f -> R.drawable.ic_battery_android_frame_3
                level <= 0.6f -> R.drawable.ic_battery_android_frame_4
                level <= 0.75f -> R.drawable.ic_battery_android_frame_5
                // Anything above 0.9 falls through to the full icon, including values over 1.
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
        // When not selected, nothing is composed here, so no 18dp space is kept for the icon.
        Icon(painterResource(R.drawable.ic_check), null, modifier = Modifier.size(18.dp))
    }
}

/** Check icon shown when the item is selected. */
private val checkIconSecond: @Composable (Boolean) -> Unit = { isSelected ->
    if (isSelected) {
        // Same rule as checkIconFirst: the 18dp icon exists only while the item is selected.
        Icon(painterResource(R.drawable.ic_check), null, modifier = Modifier.size(18.dp))
    }
}
