/*
 * Blocks the named wakelock through KernelUtils and rereads the wakelock list in the current
 * order. It then publishes that list to Compose state and shows a snackbar on the main thread.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun blockWakelock(
    name: String,
    wakelockOrder: MutableIntState,
    snackbarHostState: SnackbarHostState,
    wakelockInfoList: MutableState<List<WakeLockInfo>>,
) {
    KernelUtils.setWakelockBlocked(name)
    // This is read after the block call, so the published list comes from after the change.
    val wakelockInfo = KernelUtils.getWakelockInfo(wakelockOrder.intValue)

    withContext(Dispatchers.Main) {
        // The list updates first: the snackbar suspends until dismissed.
        wakelockInfoList.value = wakelockInfo
        snackbarHostState.showSnackbar("Blocked: $name")
    }
}
