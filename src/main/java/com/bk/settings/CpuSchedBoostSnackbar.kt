/*
 * Shows a CPU sched boost update snackbar, suspending until it is dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun showCpuSchedBoostSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar(
        message = "CPU sched boost updated"
    )
}
