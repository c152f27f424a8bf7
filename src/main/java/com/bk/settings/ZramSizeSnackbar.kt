/*
 * Stores the zram size string in state, but the snackbar quotes the requested size in whole
 * gigabytes instead.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun zramSizeSnackbar (
    newSize: String,
    snackbarHostState: SnackbarHostState,
    sizeInGb: Int,
    zramSizeState: MutableState<String>
) {
    zramSizeState.value = newSize
    snackbarHostState.showSnackbar("ZRAM size updated to $sizeInGb GB")
}
