/*
 * Stores the new zram compression algorithm in Compose state, then suspends while a confirmation
 * snackbar is shown.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun zramCompAlgSnackbar(
    newAlg: String,
    snackbarHostState: SnackbarHostState,
    zramCompAlgState: MutableState<String>
) {
    zramCompAlgState.value = newAlg
    snackbarHostState.showSnackbar("ZRAM compression algorithm updated")
}
