package com.bk.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Initial update check that refreshes the app state.
 *
 * Checks root access while showing the loading indicator, then refreshes
 * app and kernel update info and records the check time.
 *
 * @param lastCheckTime State for tracking last check timestamp
 * @param isLoading State for loading indicator
 * @param isRooted State for root access status
 * @param scope Coroutine scope for async operations
 * @param activity Host activity
 * @param updateAvailable State for update info
 * @param kernelUpdateAvailable State for kernel updates
 */
suspend fun initialUpdateCheck(
    lastCheckTime: MutableState<Long>,
    isLoading: MutableState<Boolean>,
    isRooted: MutableState<Boolean>,
    scope: CoroutineScope,
    activity: MainActivity,
    updateAvailable: MutableState<UpdateInfo?>,
    kernelUpdateAvailable: MutableState<String?>
) {
    // Initial check - always run this first
    isLoading.value = true
    // Root access is checked while the loading indicator is shown; the indicator is cleared before
    // refreshUpdates, so the update refresh never holds it.
    isRooted.value = checkRootAccess()
    isLoading.value = false
    
    // Do initial update check
    refreshUpdates(scope, activity, updateAvailable, kernelUpdateAvailable)
    // Written after refreshUpdates returns; the periodic loops compare against this value, so
    // their first refresh waits at least minimumCheckGapMs from here.
    lastCheckTime.value = System.currentTimeMillis()
}
