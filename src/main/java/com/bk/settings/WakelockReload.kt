/*
 * Rereads wakelock info in the given order, then writes it into the state on the main dispatcher.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadWakelockInfo(
    order: Int,
    wakelockInfo: MutableState<List<WakeLockInfo>>
) {
    val info = KernelUtils.getWakelockInfo(order)
    withContext(Dispatchers.Main) {
        updateWakelockInfoList(info, wakelockInfo)
    }
}
