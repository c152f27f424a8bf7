/*
 * Shows a snackbar that reads "GPU throttling enabled" when enabled is true and "GPU throttling
 * disabled" when it is false, and suspends until it is dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun showGpuThrottlingSnackbar(snackbarHostState: SnackbarHostState, enabled: Boolean) {
    snackbarHostState.showSnackbar("GPU throttling ${if (enabled) "enabled" else "disabled"}")
}
