/*
 * Bridges UI state and channels to runBackup, forwarding each progress pair and log message
 * through non-blocking trySend, whose failures are ignored.
 */
package com.bk.settings

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel

internal suspend fun runBackupWork(
    context: Context,
    selectedNames: List<String>,
    useInternalStorage: MutableState<Boolean>,
    externalTreeUri: MutableState<Uri?>,
    progressChannel: Channel<Pair<Int, Int>>,
    logChannel: Channel<String>,
): Boolean {
    // The .value reads are taken once, so changing storage settings mid-backup has no effect.
    return runBackup(
        context,
        selectedNames,
        useInternalStorage.value,
        externalTreeUri.value,
        { current, total -> progressChannel.trySend(current to total) },
        { message -> logChannel.trySend(message) },
    )
}
