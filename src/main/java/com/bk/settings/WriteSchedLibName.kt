/*
 * Writes the value to the sched lib name node and then updates the Compose state and shows a
 * snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun writeSchedLibName(
    value: String,
    snackbarHostState: SnackbarHostState,
    schedLibNameState: MutableState<String>
) {
    KernelUtils.writeFile(KernelUtils.SCHED_LIB_NAME, value)

    // Only the state change and the snackbar move to Main, while the write above runs in the
    // caller's context.
    withContext(Dispatchers.Main) {
        schedLibNameState.value = value
        snackbarHostState.showSnackbar("SCHED Lib Name updated")
    }
}
