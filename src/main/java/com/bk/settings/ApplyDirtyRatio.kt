/*
 * Writes a dirty ratio value to its kernel file, then records it in UI state and confirms with a
 * snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyDirtyRatio(
    value: String,
    snackbarHostState: SnackbarHostState,
    dirtyRatioState: MutableState<String>
) {
    KernelUtils.writeFile(KernelUtils.DIRTY_RATIO, value)
    // State and snackbar updates run on the main thread, and the write stays on the caller's
    // dispatcher.
    withContext(Dispatchers.Main) {
        dirtyRatioState.value = value
        snackbarHostState.showSnackbar("Dirty Ratio updated")
    }
}
