/*
 * Rebuilds zram swap at a new size, reads the size back and reports it on the main thread.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun zramSizeUpdate(
    sizeInGb: Int,
    context: Context,
    snackbarHostState: SnackbarHostState,
    zramSizeState: MutableState<String>
) {
    // The Long factors keep the math in Long, so 4 GB gives 4294967296 bytes, which is past the
    // range of Int.
    val sizeInBytes = sizeInGb * 1024L * 1024L * 1024L

    // The zram device must be disabled and reset before its disk size can change
    KernelUtils.swapoffZram()
    KernelUtils.resetZram()
    KernelUtils.writeFile(KernelUtils.ZRAM_SIZE, sizeInBytes.toString())
    KernelUtils.mkswapZram()
    KernelUtils.swaponZram()

    // The state gets the size read back here, not the size that was requested.
    val newSize = KernelUtils.getZramSize(context)
    withContext(Dispatchers.Main) {
        zramSizeSnackbar(newSize, snackbarHostState, sizeInGb, zramSizeState)
    }
}
