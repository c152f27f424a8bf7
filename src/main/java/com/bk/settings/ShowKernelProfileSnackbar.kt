/*
 * Records the applied kernel profile in Compose state before showing a snackbar, which suspends
 * the caller until the snackbar is dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState

suspend fun showKernelProfileSnackbar(
    profile: Int,
    snackbarHostState: SnackbarHostState,
    currentProfile: MutableIntState
) {
    currentProfile.intValue = profile
    snackbarHostState.showSnackbar("Kernel profile updated")
}
