/*
 * Returns the Boeffla version and wakelock list, or an empty string and empty list when support is
 * not reported.
 */
package com.bk.settings

import androidx.compose.runtime.MutableIntState

suspend fun loadBoefflaWakelockInfo(
    sortOrder: MutableIntState
): Pair<String, List<WakeLockInfo>> {
    val supported = KernelUtils.boefflaWakelockSupported()
    return if (supported) {
        KernelUtils.copyWakelockBlockerDefault()
        Pair(
            KernelUtils.getBoefflaWlVersion(),
            KernelUtils.getWakelockInfo(sortOrder.intValue)
        )
    } else {
        Pair("", emptyList())
    }
}
