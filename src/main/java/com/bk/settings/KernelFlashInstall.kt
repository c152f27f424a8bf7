/*
 * Flashes a user-picked kernel image by copying the content at the given Uri into a cache
 * subfolder on the IO dispatcher, then passing that file to installKernelFromLocalFile. Each log
 * line it emits, and its final result, are appended to Compose state on the main thread. Failures
 * are turned into an "Error:" log line and a snackbar.
 */
package com.bk.settings

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun kernelFlashInstall(
    context: Context,
    snackbarHostState: SnackbarHostState,
    uri: Uri,
    selectedFileName: MutableState<String?>,
    installationLogs: MutableState<List<String>>,
    isInstalling: MutableState<Boolean>
) {
    try {
        // Copy the picked content into the app cache so it can be flashed from a plain file path
        val logFile = withContext(Dispatchers.IO) {
            // Only the last path segment of the picked name is kept, so "../x.img" becomes
            // "x.img"; an empty name, "." or ".." falls back to "kernel_file".
            val fileName = File(selectedFileName.value ?: "kernel_file").name
                .takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "kernel_file"
            val cacheDir = File(context.cacheDir, "kernel_flash")
            if (!cacheDir.exists()) cacheDir.mkdirs()
            val file = File(cacheDir, fileName)
            // The separator suffix stops a sibling folder such as "kernel_flash2" from passing the
            // prefix check.
            if (!file.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
                throw IllegalArgumentException("Invalid file name: $fileName")
            }
            // A null stream skips the copy without raising an error.
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            }
            file
        }

        val result = installKernelFromLocalFile(context, logFile) { logLine ->
            withContext(Dispatchers.Main) {
                // Switching to Main makes each line reach the UI as soon as it is emitted.
                installationLogs.value = installationLogs.value + logLine
            }
        }

        withContext(Dispatchers.Main) {
            installationLogs.value = installationLogs.value + result
        }
        // showSnackbar suspends until the snackbar is dismissed, so the cached file is deleted
        // only afterwards.
        snackbarHostState.showSnackbar(result)
        withContext(Dispatchers.IO) {
            logFile.delete()
        }
    } catch (e: Exception) {
        // If the exception has no message, this reads "Error: null".
        val errMsg = "Error: ${e.message}"
        withContext(Dispatchers.Main) {
            installationLogs.value = installationLogs.value + errMsg
        }
        snackbarHostState.showSnackbar(errMsg)
    } finally {
        // Runs after success, failure and cancellation (NonCancellable, else the switch would throw
        // at once), so the installing flag is always cleared.
        withContext(NonCancellable + Dispatchers.Main) {
            isInstalling.value = false
        }
    }
}
