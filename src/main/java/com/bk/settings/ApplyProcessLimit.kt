/*
 * Sets the Android process limit, clears the loading flag, stores the outcome, and announces it in
 * a snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun applyProcessLimit(
    snackbarHostState: SnackbarHostState,
    isLoading: MutableState<Boolean>,
    processLimitSetSuccess: MutableState<Boolean>
) {
    val success = setAndroidProcessLimit()
    // Done before the snackbar, which suspends the caller until it is dismissed.
    isLoading.value = false
    processLimitSetSuccess.value = success
    if (success) {
        snackbarHostState.showSnackbar("Android process limit set successfully.")
    } else {
        snackbarHostState.showSnackbar("Failed to set Android process limit.")
    }
}
