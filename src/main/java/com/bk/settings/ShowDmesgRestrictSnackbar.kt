/*
 * Records the applied DMESG restrict value in Compose state and confirms it with a snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun showDmesgRestrictSnackbar(
    value: Int,
    snackbarHostState: SnackbarHostState,
    dmesgRestrict: MutableState<Int>
) {
    dmesgRestrict.value = value
    snackbarHostState.showSnackbar("DMESG Restrict updated")
}
