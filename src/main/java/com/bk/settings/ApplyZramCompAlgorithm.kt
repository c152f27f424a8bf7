package com.bk.settings

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyZramCompAlgorithm(
    algorithm: String,
    context: Context,
    snackbarHostState: SnackbarHostState,
    zramCompAlgorithmState: MutableState<String>
) {
    // The zram device must be reset to change its algorithm, so keep the current size and restore it afterwards
    val disksize = KernelUtils.readFile(KernelUtils.ZRAM_SIZE)
    // Swap must be off first, because the kernel refuses to reset a zram device that is still in
    // use.
    KernelUtils.swapoffZram()
    KernelUtils.resetZram()
    // Set the algorithm before restoring disksize, since zram only accepts this change while
    // uninitialised.
    KernelUtils.setZramCompAlgorithm(algorithm)
    KernelUtils.writeFile(KernelUtils.ZRAM_SIZE, disksize)
    KernelUtils.mkswapZram()
    KernelUtils.swaponZram()
    // Read back so the UI shows what the kernel kept.
    val updatedAlgorithm = KernelUtils.getZramCompAlgorithm(context)
    withContext(Dispatchers.Main) {
        zramCompAlgSnackbar(updatedAlgorithm, snackbarHostState, zramCompAlgorithmState)
    }
}
