/*
 * Sends a secret-code broadcast with code 27663368378 through runServiceModeCommand and shows the
 * returned text in a short snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

suspend fun showSecretCode27663368378Result(snackbarHostState: SnackbarHostState) {
    val result = runServiceModeCommand(
        "am broadcast -a com.samsung.android.action.SECRET_CODE " +
            "-d android_secret_code://27663368378 " +
            "-n com.sec.android.RilServiceModeApp/.SecKeyStringBroadcastReceiver"
    )
    // The snackbar shows the command result as given, whether it reports success or an error.
    snackbarHostState.showSnackbar(result, duration = SnackbarDuration.Short)
}
