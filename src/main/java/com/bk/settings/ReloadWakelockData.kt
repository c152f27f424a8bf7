/*
 * Publishes an already fetched wakelock list to observed state, on the caller's thread.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState

suspend fun reloadWakelockData(
    list: List<WakeLockInfo>,
    wakelockInfoList: MutableState<List<WakeLockInfo>>
) {
    wakelockInfoList.value = list
}
