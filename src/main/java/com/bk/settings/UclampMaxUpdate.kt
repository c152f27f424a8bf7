/*
 * Writes a new uclamp max value to the kernel, then switches to the main thread to pass it to
 * updateUclampMax with the snackbar host and state.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uclampMaxUpdate (
    value: String,
    snackbarHostState: SnackbarHostState,
    uclampMaxState: MutableState<String>
) {
    KernelUtils.writeFile(KernelUtils.SCHED_UTIL_CLAMP_MAX, value)
    withContext(Dispatchers.Main) {
        updateUclampMax(value, snackbarHostState, uclampMaxState)
    }
}
