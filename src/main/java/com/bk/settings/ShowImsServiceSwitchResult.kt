/*
 * Asks runServiceModeCommand to start the IMS service switch activity and shows its returned text
 * as a short snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

suspend fun showImsServiceSwitchResult(snackbarHostState: SnackbarHostState) {
    val result = runServiceModeCommand(
        "am start -n com.samsung.advp.imssettings/.ImsServiceSwitchActivity"
    )
    // showSnackbar suspends until the snackbar is dismissed, so the caller resumes only after the
    // message is gone.
    snackbarHostState.showSnackbar(result, duration = SnackbarDuration.Short)
}
