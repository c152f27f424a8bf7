/*
 * Shows a confirmation snackbar for burst fork atavistic and suspends until it is dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun showForkAtavisticUpdated(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Burst Fork Atavistic updated")
}
