package com.bk.settings

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

/**
 * Downloads and installs an app update, reporting success or failure via Snackbar.
 *
 * Calls installUpdate() and shows a message based on the result.
 * Clears the updateAvailable state on success.
 *
 * @param activity Host activity providing context
 * @param updateInfo Metadata about the available update
 * @param snackbarHostState SnackbarHostState for displaying completion messages
 * @param isLoading State for loading indicator
 * @param updateAvailable State for update info to clear on success
 */
suspend fun downloadUpdateSnackbar(
    activity: MainActivity,
    updateInfo: UpdateInfo,
    snackbarHostState: SnackbarHostState,
    isLoading: MutableState<Boolean>,
    updateAvailable: MutableState<UpdateInfo?>
) {
    isLoading.value = true
    val result = installUpdate(activity, updateInfo)
    // The indicator covers only the download; it is cleared before showSnackbar, which suspends
    // until the message is dismissed.
    isLoading.value = false
    if (result.success) {
        // Cleared only on success; after a failure the update stays offered so it can be retried.
        updateAvailable.value = null
        snackbarHostState.showSnackbar(
            "Update downloaded. Installing...",
            duration = SnackbarDuration.Short
        )
    } else {
        // Long duration leaves time to read the error text.
        snackbarHostState.showSnackbar(
            "Failed to download update: ${result.error}",
            duration = SnackbarDuration.Long
        )
    }
}
