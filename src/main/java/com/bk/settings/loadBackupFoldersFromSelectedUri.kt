/*
 * Loads backup folder names from the chosen document tree, giving an empty list when no tree is
 * selected.
 */
package com.bk.settings

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

private suspend fun loadBackupFoldersFromSelectedUri(
    context: Context,
    externalTreeUri: MutableState<Uri?>
): List<String> {
    return externalTreeUri.value
        ?.let { treeUri -> loadBackupFoldersFromUri(context, treeUri) }
        .orEmpty()
}
