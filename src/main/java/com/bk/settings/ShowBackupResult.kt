/*
 * Reports the backup outcome both as a log line and as a snackbar, and returns the snackbar's
 * result.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult

import kotlinx.coroutines.channels.Channel

/**
 * Shows final backup result snackbar.
 */
suspend fun showBackupResult(
    success: Boolean,
    logChannel: Channel<String>,
    snackbarHostState: SnackbarHostState
): SnackbarResult {
    return if (success) {
        // trySend never suspends, so a full or closed channel just loses this line.
        logChannel.trySend("Backup completed.")
        snackbarHostState.showSnackbar("Backup completed.")
    } else {
        logChannel.trySend("Backup failed. See log for details.")
        snackbarHostState.showSnackbar("Backup failed. See log for details.")
    }
}
