/*
 * Shows a "Thermal profile updated" snackbar, suspending until it is dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun thermalProfileUpdatedSnackbar(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("Thermal profile updated")
}
