/*
 * Shows a snackbar asking for the DataBackup folder to be chosen first, suspending until it is
 * dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

private suspend fun showSelectFolderFirstMessage(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("Select DataBackup folder first.")
}
