/*
 * Writes the real-time uclamp min default to the kernel first, then on the main thread updates the
 * Compose state and shows a snackbar through uclampMinRtSnackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uclampMinRtUpdate (
    value: String,
    snackbarHostState: SnackbarHostState,
    uclampMinRtState: MutableState<String>
) {
    KernelUtils.writeFile(KernelUtils.SCHED_UTIL_CLAMP_MIN_RT_DEFAULT, value)
    withContext(Dispatchers.Main) {
        uclampMinRtSnackbar(value, snackbarHostState, uclampMinRtState)
    }
}
