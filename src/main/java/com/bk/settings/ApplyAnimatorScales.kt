/*
 * Applies the global animator scales, clears the loading flag, records whether it succeeded, and
 * reports the outcome in a snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun applyAnimatorScales(
    snackbarHostState: SnackbarHostState,
    isLoading: MutableState<Boolean>,
    animatorSetSuccess: MutableState<Boolean>
) {
    val result = setGlobalAnimator()
    // Cleared first because showSnackbar suspends until the snackbar is dismissed.
    isLoading.value = false
    animatorSetSuccess.value = result.success
    if (result.success) {
        snackbarHostState.showSnackbar("Animator scales set.")
    } else {
        snackbarHostState.showSnackbar("Failed to set animator scales.")
    }
}
