/*
 * Shows a fixed snackbar message confirming that the CPU input boost changed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun showCpuInputBoostUpdated(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("CPU input boost updated")
}
