/*
 * Shows a fixed snackbar confirming the Burst Smoothness Long update.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun showBurstSmoothnessSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Burst Smoothness Long updated")
}
