/*
 * Shows a snackbar saying bypass charging is enabled or disabled, following checked, and suspends
 * until it is dismissed.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState

suspend fun bypassChargeSnackbar(
    snackbarHostState: SnackbarHostState,
    checked: Boolean
) {
    snackbarHostState.showSnackbar("Bypass charging " + if (checked) "enabled" else "disabled")
}
