/*
 * Writes the given string unchanged to the thermal_message sconfig node, then stores it in state.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState

suspend fun thermalSconfigWrite(
    value: String,
    thermalSconfigState: MutableState<String>
) {
    KernelUtils.writeFile("/sys/class/thermal/thermal_message/sconfig", value)
    thermalSconfigState.value = value
}
