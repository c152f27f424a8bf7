/*
 * Shows a fixed snackbar message confirming that the big cluster governor changed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun showBigClusterGovernorUpdated(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Big cluster governor updated")
}
