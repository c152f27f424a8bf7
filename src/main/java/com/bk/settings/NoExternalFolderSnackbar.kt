package com.bk.settings

import androidx.compose.material3.SnackbarHostState

/**
 * Shows snackbar when external storage folder is missing.
 */
suspend fun showNoExternalFolderSnackbar(snackbarHostState: SnackbarHostState) {
    // Suspends until dismissed, so the caller resumes only after the snackbar is gone.
    snackbarHostState.showSnackbar("Select external storage folder first.")
}
