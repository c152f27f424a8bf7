/*
 * Passes a chosen TCP congestion algorithm to KernelUtils, then records it in Compose state and
 * confirms it with a snackbar on the main thread.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateTcpCongestionAlgorithm(
    algorithm: String,
    snackbarHostState: SnackbarHostState,
    tcpCongestionAlgorithm: MutableState<String>
) {
    KernelUtils.setTcpCongestionAlgorithm(algorithm)
    // Reached only if the kernel call returns without throwing; showSnackbar suspends until the
    // snackbar is dismissed, so this function returns only after that.
    withContext(Dispatchers.Main) {
        tcpCongestionAlgorithm.value = algorithm
        snackbarHostState.showSnackbar("TCP Congestion Algorithm updated")
    }
}
