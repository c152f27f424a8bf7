package com.bk.settings

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

/**
 * Runs [runBackupWork] on a background thread and presents its outcome on the
 * UI thread: the "backing up" flag is reset in every branch, then a success
 * or failure message is shown on [snackbarHostState]. On cancellation no
 * message is shown and the exception is rethrown. Both channels are closed
 * in every branch.
 */
internal suspend fun backupAndReport(
    progressChannel: Channel<Pair<Int, Int>>,
    logChannel: Channel<String>,
    context: Context,
    selectedNames: List<String>,
    useInternalStorage: MutableState<Boolean>,
    externalTreeUri: MutableState<Uri?>,
    onBackingUpChange: (Boolean) -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    try {
        // The backup work runs on IO, and only the UI updates below switch to Main.
        val success = withContext(Dispatchers.IO) {
            runBackupWork(
                context,
                selectedNames,
                useInternalStorage,
                externalTreeUri,
                progressChannel,
                logChannel
            )
        }
        withContext(Dispatchers.Main) { onBackingUpChange(false) }
        withContext(Dispatchers.Main) { showBackupResult(success, logChannel, snackbarHostState) }
        // Closed only after reporting, which may still write to logChannel.
        progressChannel.close()
        logChannel.close()
    } catch (e: CancellationException) {
        // This catch must stay ahead of the Exception one, since CancellationException is itself
        // an Exception.
        // NonCancellable: in the cancelled job a plain context switch would throw before the flag
        // is cleared.
        withContext(NonCancellable + Dispatchers.Main) { backingUpFinished(onBackingUpChange) }
        progressChannel.close()
        logChannel.close()
        // Rethrown so the cancellation still reaches the caller's coroutine.
        throw e
    } catch (e: Exception) {
        // The error is reported here and not rethrown.
        withContext(Dispatchers.Main) { reportBackupError(onBackingUpChange, logChannel, e, snackbarHostState) }
        progressChannel.close()
        logChannel.close()
    }
}
