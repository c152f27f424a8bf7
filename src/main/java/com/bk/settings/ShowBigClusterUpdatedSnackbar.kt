package com.bk.settings

import androidx.compose.material3.SnackbarHostState

// Helper function to show a snackbar for big cluster update
internal suspend fun showBigClusterUpdatedSnackbar(snackbarHostState: SnackbarHostState) {
    // The text is fixed and does not say which limit or value changed.
    snackbarHostState.showSnackbar("Big cluster frequency updated")
}
