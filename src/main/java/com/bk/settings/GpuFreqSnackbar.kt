/*
 * Shows a GPU frequency update snackbar, suspending until it is dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun showGpuFreqSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar(
        message = "GPU frequency updated"
    )
}
