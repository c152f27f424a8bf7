/*
 * Suspends while the given snackbar host shows one fixed message, returning once that snackbar is
 * dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun showGpuGovernorSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar(message = "GPU governor updated")
}
