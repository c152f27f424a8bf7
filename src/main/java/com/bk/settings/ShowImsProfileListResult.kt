/*
 * Passes an am start command for the IMS profile list activity to runServiceModeCommand, then
 * shows the returned text in a short snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

suspend fun showImsProfileListResult(snackbarHostState: SnackbarHostState) {
    val result = runServiceModeCommand(
        "am start -n com.samsung.advp.imssettings/.ImsProfileList"
    )
    snackbarHostState.showSnackbar(result, duration = SnackbarDuration.Short)
}
