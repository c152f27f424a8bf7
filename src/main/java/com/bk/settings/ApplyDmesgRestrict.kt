/*
 * Writes a toggle to the DMESG_RESTRICT kernel file, then records the value and announces it on
 * the main thread.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyDmesgRestrict(
    enabled: Boolean,
    snackbarHostState: SnackbarHostState,
    dmesgRestrict: MutableState<Int>
) {
    val value = if (enabled) 1 else 0
    KernelUtils.writeFile(KernelUtils.DMESG_RESTRICT, value.toString())
    // This block runs only if the write returns normally; if the write throws, the state keeps its
    // old value.
    withContext(Dispatchers.Main) {
        showDmesgRestrictSnackbar(value, snackbarHostState, dmesgRestrict)
    }
}
