/*
 * Fetches wakelock info for the given order on the caller's dispatcher, then assigns it to the
 * Compose state on the main thread.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun loadWakelockInfo(
    order: Int,
    wakelockInfoList: MutableState<List<WakeLockInfo>>,
) {
    val wakelockInfo = KernelUtils.getWakelockInfo(order)

    withContext(Dispatchers.Main) {
        wakelockInfoList.value = wakelockInfo
    }
}
