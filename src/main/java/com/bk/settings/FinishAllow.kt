/*
 * When the allow failed, marks the named wakelock inactive and shows a root-access error; success
 * changes nothing.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun finishAllow(
    ok: Boolean,
    snackbarHostState: SnackbarHostState,
    name: String,
    wakelockInfo: MutableState<List<WakeLockInfo>>
) {
    if (!ok) {
        wakelockInfo.value =
            wakelockInfo.value.map {
                // Every entry whose name matches is copied with active false, and a new list is
                // assigned rather than mutated.
                if (it.name == name) it.copy(active = false) else it
            }
        snackbarHostState.showSnackbar("Failed to allow $name — check root access")
    }
}
