/*
 * Suspends while a fixed GPU power level message is shown on the given snackbar host.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun gpuPwrlevelUpdatedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("GPU power level updated")
}
