/*
 * Exports the current installation log lines and reports the result message or the failure in a
 * snackbar.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun exportInstallationLogs(
    context: Context,
    snackbarHostState: SnackbarHostState,
    installationLogsState: MutableState<List<String>>
) {
    try {
        // The snackbar shows whatever message the export returns.
        val message = exportLogsToDownloads(context, installationLogsState.value)
        snackbarHostState.showSnackbar(message)
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("Error exporting logs: ${e.message}")
    }
}
