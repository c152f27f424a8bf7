/*
 * Builds a one-argument callback that passes a wakelock name, with the captured scope, state and
 * snackbar host, to block.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

fun blockCallback(
    scope: CoroutineScope,
    wakelockInfo: MutableState<List<WakeLockInfo>>,
    snackbarHostState: SnackbarHostState
): (String) -> Unit = { name: String ->
    block(scope, wakelockInfo, snackbarHostState, name)
}
