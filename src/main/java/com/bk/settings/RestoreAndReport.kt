/*
 * Runs a restore of the selected items on the IO dispatcher, streaming progress pairs and log
 * lines into two channels. It then clears the restoring flag on the main thread and reports the
 * outcome in the log and a snackbar. Every exit path clears the flag and closes both channels.
 */
package com.bk.settings

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

suspend fun restoreAndReport(
    progressChannel: Channel<Pair<Int,Int>>,
    logChannel: Channel<String>,
    context: Context,
    selectedToRestore: MutableState<Set<String>>,
    useInternalStorage: MutableState<Boolean>,
    externalTreeUri: MutableState<Uri?>,
    onRestoringChange: (Boolean) -> Unit,
    snackbarHostState: SnackbarHostState
) {
        try {
        val success = withContext(Dispatchers.IO) {
            runRestore(
                context,
                selectedToRestore.value.toList(),
                useInternalStorage.value,
                externalTreeUri.value,
                { p, t -> progressChannel.trySend(Pair(p, t)) },
                { line -> logChannel.trySend(line) }
            )
        }
        withContext(Dispatchers.Main) {
            // Cleared before reporting, because showSnackbar suspends until the snackbar is
            // dismissed.
            onRestoringChange(false)
        }
        withContext(Dispatchers.Main) {
            if (success) {
                logChannel.trySend("Restore completed.")
                snackbarHostState.showSnackbar("Restore completed.")
            } else {
                logChannel.trySend("Restore failed. See log for details.")
                snackbarHostState.showSnackbar("Restore failed. See log for details.")
            }
        }
        // Closing after the final message lets consumers read it before their loops end.
        progressChannel.close()
        logChannel.close()
    } catch (ce: CancellationException) {
        // NonCancellable: in the cancelled job a plain context switch would throw before the flag
        // is cleared.
        withContext(NonCancellable + Dispatchers.Main) { onRestoringChange(false) }
            progressChannel.close(); logChannel.close(); throw ce
    } catch (t: Exception) {
            withContext(Dispatchers.Main) {
                onRestoringChange(false)
                logChannel.trySend("Error: ${t.message}")
                snackbarHostState.showSnackbar("Restore error: ${t.message}")
            }
            progressChannel.close(); logChannel.close()
    }
}
