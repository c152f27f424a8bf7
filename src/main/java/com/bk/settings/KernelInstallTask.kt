/*
 * Runs one kernel install, appending each progress message and the final result or error to the
 * shared log state and showing that outcome in a snackbar. Log updates switch to the Main
 * dispatcher, and the installing flag is cleared however the task ends.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun kernelInstallTask(
    currentReleasesUrl: String?,
    context: Context,
    fileName: String,
    snackbarHostState: SnackbarHostState,
    installationLogs: MutableState<List<String>>,
    isInstalling: MutableState<Boolean>,
) {
    try {
        val result = if (currentReleasesUrl != null) {
            // Each progress line builds a new list of old entries plus the message, so the state
            // receives a new value.
            installKernel(context, fileName, currentReleasesUrl) { message ->
                withContext(Dispatchers.Main) {
                    installationLogs.value = installationLogs.value + message
                }
            }
        } else {
            // With no URL this text becomes the result, so it is appended here, appended again
            // below and shown.
            val error = "Error: Releases URL not available"
            withContext(Dispatchers.Main) {
                installationLogs.value = installationLogs.value + error
            }
            error
        }
        withContext(Dispatchers.Main) {
            installationLogs.value = installationLogs.value + result
        }
        // This suspends until the snackbar is dismissed or times out, so the flag is cleared only
        // afterwards.
        snackbarHostState.showSnackbar(result)
    } catch (e: Exception) {
        // A null exception message yields "Error: null".
        val errorMessage = "Error: ${e.message}"
        withContext(Dispatchers.Main) {
            installationLogs.value = installationLogs.value + errorMessage
        }
        snackbarHostState.showSnackbar(errorMessage)
    } finally {
        // Runs on success, failure and cancellation (NonCancellable, else the switch would throw at
        // once), so the installing flag is always cleared when the task ends.
        withContext(NonCancellable + Dispatchers.Main) {
            isInstalling.value = false
        }
    }
}
