/*
 * Only updates the Compose state with the value and then suspends while the confirmation snackbar
 * is shown.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun updateUclampMax(
    value: String,
    snackbarHostState: SnackbarHostState,
    uclampMaxState: MutableState<String>
) {
    uclampMaxState.value = value
    snackbarHostState.showSnackbar("Uclamp Max updated")
}
