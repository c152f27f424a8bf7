/*
 * Replaces the held wakelock list with the given one.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState

fun updateWakelockInfoList(
    list: List<WakeLockInfo>,
    wakelockInfo: MutableState<List<WakeLockInfo>>
) {
    wakelockInfo.value = list
}
