/*
 * Marks the named wakelock as allowed, re-reads the wakelock list using the sort order in
 * wakelockOrder, then publishes the list and a confirmation snackbar on the main thread.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun allowWakelockAndRefresh(
    name: String,
    wakelockOrder: MutableIntState,
    snackbarHostState: SnackbarHostState,
    wakelockInfoList: MutableState<List<WakeLockInfo>>
) {
    KernelUtils.setWakelockAllowed(name)
    // The read runs after setWakelockAllowed so the fetched list comes after the change.
    val newList = KernelUtils.getWakelockInfo(wakelockOrder.intValue)
    withContext(Dispatchers.Main) {
        // The list updates first: showSnackbar suspends until the snackbar is dismissed.
        wakelockInfoList.value = newList
        snackbarHostState.showSnackbar("Allowed: $name")
    }
}
