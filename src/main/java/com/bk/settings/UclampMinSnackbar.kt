/*
 * Stores the new Uclamp Min value in Compose state, then suspends while a confirmation snackbar is
 * shown.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun uclampMinSnackbar(
    value: String,
    snackbarHostState: SnackbarHostState,
    uclampMinState: MutableState<String>
) {
    uclampMinState.value = value
    snackbarHostState.showSnackbar("Uclamp Min updated")
}
