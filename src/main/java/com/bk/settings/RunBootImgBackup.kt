/*
 * Backs up the boot image under the chosen file name and shows the result or error in a snackbar.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun runBootImgBackup(
    context: Context,
    snackbarHostState: SnackbarHostState,
    backupFileName: MutableState<String>,
    isBackingUp: MutableState<Boolean>
) {
    try {
        // Adds the extension only when missing, so "boot" becomes "boot.img" while "boot.img"
        // stays unchanged.
        val fileName = backupFileName.value
            .let { if (it.endsWith(".img")) it else "$it.img" }
        val resultMessage = backupBootImg(context, fileName)
        snackbarHostState.showSnackbar(resultMessage)
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("Error: ${e.message}")
    } finally {
        // Runs after success, failure or cancellation, so the backing-up flag is always cleared.
        isBackingUp.value = false
    }
}
