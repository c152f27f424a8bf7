/*
 * Records the applied SCHED auto group value in Compose state, then confirms it with a snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

suspend fun showSchedAutogroupSnackbar(
    value: Int,
    snackbarHostState: SnackbarHostState,
    schedAutogroup: MutableState<Int>
) {
    schedAutogroup.value = value
    snackbarHostState.showSnackbar("SCHED Auto Group updated")
}
