/*
 * Writes the given string unchanged to the PRINTK kernel file, then on the main dispatcher stores
 * it in UI state and shows a snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyPrintk(
    value: String,
    snackbarHostState: SnackbarHostState,
    printk: MutableState<String>
) {
    KernelUtils.writeFile(KernelUtils.PRINTK, value)
    withContext(Dispatchers.Main) {
        showPrintkSnackbar(value, snackbarHostState, printk)
    }
}
