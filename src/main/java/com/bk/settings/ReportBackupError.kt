/*
 * Reports a failed backup: clears the backing-up flag, logs the error, then shows it in a
 * snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import kotlinx.coroutines.channels.Channel

internal suspend fun reportBackupError(
    onBackingUpChange: (Boolean) -> Unit,
    logChannel: Channel<String>,
    e: Exception,
    snackbarHostState: SnackbarHostState,
): SnackbarResult {
    onBackingUpChange(false)
    // trySend never suspends, so a closed or full channel drops this line.
    logChannel.trySend("Error: ${e.message}")
    return snackbarHostState.showSnackbar("Backup error: ${e.message}")
}
