/*
 * Sets a kernel profile through KernelUtils, then on the main dispatcher stores the profile number
 * in UI state and shows a confirmation snackbar.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyKernelProfile(
    profile: Int,
    snackbarHostState: SnackbarHostState,
    currentProfile: MutableIntState
) {
    KernelUtils.setKernelProfile(profile)
    withContext(Dispatchers.Main) {
        showKernelProfileSnackbar(profile, snackbarHostState, currentProfile)
    }
}
