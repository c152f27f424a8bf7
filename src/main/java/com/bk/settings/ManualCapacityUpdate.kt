/*
 * Saves a manual design capacity and refreshes the capacity values shown on screen.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun manualCapacityUpdate(
    context: Context,
    value: Int,
    manualDesignCapacityState: MutableState<Int>,
    designCapacityState: MutableState<String>,
    maxCapacityState: MutableState<String>
) {
    val pref = BatteryPreference.getInstance(context)
    pref.setManualDesignCapacity(value)
    manualDesignCapacityState.value = value
    // Both texts are recomputed only after the preference is saved. The maximum capacity gets the
    // new value directly as an argument.
    designCapacityState.value = BatteryUtils.getBatteryDesignCapacity(context)
    maxCapacityState.value = BatteryUtils.getBatteryMaximumCapacity(context, value)
}
