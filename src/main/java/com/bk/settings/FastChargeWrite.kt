/*
 * Writes 1 when checked, otherwise 0, to force_fast_charge, then stores checked in the switch
 * state.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState

suspend fun fastChargeWrite(
    checked: Boolean,
    isFastChargingCheckedState: MutableState<Boolean>
) {
    KernelUtils.writeFile("/sys/kernel/fast_charge/force_fast_charge", if (checked) "1" else "0")
    isFastChargingCheckedState.value = checked
}
