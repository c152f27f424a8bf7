/*
 * Shows a "Design capacity updated" snackbar, suspending until it is dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun designCapacityUpdatedSnackbar(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("Design capacity updated")
}
