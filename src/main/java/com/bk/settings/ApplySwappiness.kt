/*
 * Writes a swappiness value to its kernel file, then records it in UI state and confirms with a
 * snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applySwappiness(
    value: String,
    snackbarHostState: SnackbarHostState,
    swappinessState: MutableState<String>
) {
    KernelUtils.writeFile(KernelUtils.SWAPPINESS, value)
    // State and snackbar updates run on the main thread, and the write stays on the caller's
    // dispatcher.
    withContext(Dispatchers.Main) {
        swappinessState.value = value
        snackbarHostState.showSnackbar("Swappiness updated")
    }
}
