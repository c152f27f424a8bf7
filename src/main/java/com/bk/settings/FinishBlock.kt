/*
 * When the block failed, marks the named wakelock active and shows a root-access error; success
 * changes nothing.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun finishBlock(
    ok: Boolean,
    snackbarHostState: SnackbarHostState,
    name: String,
    wakelockInfo: MutableState<List<WakeLockInfo>>
) {
    if (!ok) {
        wakelockInfo.value =
            wakelockInfo.value.map {
                // Every entry whose name matches is copied with active true, and a new list is
                // assigned rather than mutated.
                if (it.name == name) it.copy(active = true) else it
            }
        snackbarHostState.showSnackbar("Failed to block $name — check root access")
    }
}
