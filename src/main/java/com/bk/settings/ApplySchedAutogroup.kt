/*
 * Writes a toggle to the SCHED_AUTO_GROUP kernel file, then records the value and announces it on
 * the main thread.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applySchedAutogroup(
    enabled: Boolean,
    snackbarHostState: SnackbarHostState,
    schedAutogroup: MutableState<Int>
) {
    // Enabled maps to 1 and disabled to 0, and the same Int goes both to the file as text and to
    // the state.
    val value = if (enabled) 1 else 0
    KernelUtils.writeFile(KernelUtils.SCHED_AUTO_GROUP, value.toString())
    withContext(Dispatchers.Main) {
        showSchedAutogroupSnackbar(value, snackbarHostState, schedAutogroup)
    }
}
