/*
 * Shows a snackbar saying whether the BORE scheduler is now enabled or disabled.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun showBoreSchedulerSnackbar(snackbarHostState: SnackbarHostState, enabled: Boolean) {
    snackbarHostState.showSnackbar("BORE Scheduler ${if (enabled) "enabled" else "disabled"}")
}
