/*
 * Shows a snackbar asking for at least one folder to restore, suspending until it is dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

private suspend fun showNoFolderSelectedMessage(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Select at least one folder to restore.")
}
