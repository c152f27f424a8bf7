/*
 * Shows a snackbar saying fast charging is enabled or disabled, following checked.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun fastChargeSnackbar(
    snackbarHostState: SnackbarHostState,
    checked: Boolean
) {
    snackbarHostState.showSnackbar("Fast charging " + if (checked) "enabled" else "disabled")
}
