/*
 * Suspends while a fixed CPU frequency message is shown on the given snackbar host.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun cpuFreqUpdatedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("CPU frequency updated")
}
