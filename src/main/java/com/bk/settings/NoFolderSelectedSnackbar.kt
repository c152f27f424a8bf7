package com.bk.settings

import androidx.compose.material3.SnackbarHostState

/**
 * Shows snackbar when no folder is selected for backup.
 */
suspend fun showNoFolderSelectedSnackbar(snackbarHostState: SnackbarHostState) {
    // showSnackbar suspends until the snackbar is dismissed, so the caller waits here.
    snackbarHostState.showSnackbar("Select at least one folder to backup.")
}
