/*
 * Loads the kernel update message and stores it, possibly null, in the caller's state.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState

suspend fun refreshKernelUpdates(activity: MainActivity, kernelUpdateAvailable: MutableState<String?>) {
    kernelUpdateAvailable.value = loadUpdateMessage(activity)
}
