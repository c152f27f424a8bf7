/*
 * Writes the current installation log lines out and reports the returned message in a snackbar.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

private suspend fun exportLogs(
    context: Context,
    snackbarHostState: SnackbarHostState,
    installationLogs: MutableState<List<String>>
) {
    try {
        val resultMessage = exportLogsToDownloads(context, installationLogs.value)
        snackbarHostState.showSnackbar(resultMessage)
    } catch (e: Exception) {
        // Any exception from the export is shown to the user here instead of reaching the caller.
        snackbarHostState.showSnackbar("Error exporting logs: ${e.message}")
    }
}
