/*
 * Stores the new Uclamp Min RT value in Compose state, then suspends while a confirmation snackbar
 * is shown.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun uclampMinRtSnackbar (
    value: String,
    snackbarHostState: SnackbarHostState,
    uclampMinRtState: MutableState<String>
) {
    uclampMinRtState.value = value
    snackbarHostState.showSnackbar("Uclamp Min RT updated")
}
