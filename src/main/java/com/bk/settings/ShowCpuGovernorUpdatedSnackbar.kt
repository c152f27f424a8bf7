/*
 * Shows a fixed snackbar confirming the CPU governor change and suspends until it is dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun showCpuGovernorUpdatedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("CPU governor updated")
}
