/*
 * Records the applied PRINTK string in Compose state, then confirms it with a snackbar that
 * suspends until dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun showPrintkSnackbar(
    value: String,
    snackbarHostState: SnackbarHostState,
    printk: MutableState<String>
) {
    printk.value = value
    snackbarHostState.showSnackbar("PRINTK updated")
}
