/*
 * Stores the result of checkForUpdates, possibly null, in the caller's state.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState

suspend fun refreshUpdates(activity: MainActivity, updateAvailable: MutableState<UpdateInfo?>) {
    updateAvailable.value = checkForUpdates(activity)
}
