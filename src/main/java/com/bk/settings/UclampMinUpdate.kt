/*
 * Writes the uclamp min value to the kernel first, then on the main thread updates the Compose
 * state and shows a snackbar through uclampMinSnackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uclampMinUpdate (
    value: String,
    snackbarHostState: SnackbarHostState,
    uclampMinState: MutableState<String>
) {
    KernelUtils.writeFile(KernelUtils.SCHED_UTIL_CLAMP_MIN, value)
    withContext(Dispatchers.Main) {
        uclampMinSnackbar(value, snackbarHostState, uclampMinState)
    }
}
