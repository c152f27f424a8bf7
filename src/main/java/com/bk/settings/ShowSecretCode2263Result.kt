/*
 * Sends a secret-code broadcast with code 2263 through runServiceModeCommand and shows the
 * resulting text in a short snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

suspend fun showSecretCode2263Result(snackbarHostState: SnackbarHostState) {
    // The command joins the action, data URI and explicit receiver; each piece ends with a space
    // so the flags stay separate.
    val result = runServiceModeCommand(
        "am broadcast -a com.samsung.android.action.SECRET_CODE " +
            "-d android_secret_code://2263 " +
            "-n com.sec.android.RilServiceModeApp/.SecKeyStringBroadcastReceiver"
    )
    snackbarHostState.showSnackbar(result, duration = SnackbarDuration.Short)
}
