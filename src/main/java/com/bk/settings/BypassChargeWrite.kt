/*
 * Writes 1 or 0 to the battery input_suspend node, then stores checked in the switch state.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState

suspend fun bypassChargeWrite(
    checked: Boolean,
    isBypassChargingCheckedState: MutableState<Boolean>
) {
    KernelUtils.writeFile("/sys/class/power_supply/battery/input_suspend", if (checked) "1" else "0")
    isBypassChargingCheckedState.value = checked
}
