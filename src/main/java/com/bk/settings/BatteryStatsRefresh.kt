/*
 * Refreshes the uptime and deep-sleep text states from BatteryUtils, uptime first, using the given
 * context.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.runtime.MutableState

suspend fun batteryStatsRefresh(
    context: Context,
    uptimeState: MutableState<String>,
    deepSleepState: MutableState<String>
) {
    uptimeState.value = BatteryUtils.getUptime(context)
    deepSleepState.value = BatteryUtils.getDeepSleep(context)
}
