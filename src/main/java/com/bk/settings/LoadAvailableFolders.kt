/*
 * Reads backup folder names from an archive URI on the IO dispatcher and publishes them to Compose
 * state.
 */
package com.bk.settings

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAvailableFolders(
    context: Context,
    archiveUri: Uri,
    availableFolders: MutableState<List<String>>,
    loaded: MutableState<Boolean>,
) {
    val folders = withContext(Dispatchers.IO) {
        loadBackupFoldersFromUri(context, archiveUri)
    }
    // Set before the flag, so code reacting to loaded finds the list already filled.
    availableFolders.value = folders
    loaded.value = true
}
