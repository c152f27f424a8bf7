package com.bk.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Initial update check that refreshes the app state.
 *
 * Checks root access while showing the loading indicator, then refreshes
 * app and kernel update info and records the check time.
 *
 * @param lastCheckTime Property delegate for tracking last check timestamp
 * @param isLoadingDelegate Property delegate for loading indicator
 * @param isRootedDelegate Property delegate for root access status
 * @param scope Coroutine scope for async operations
 * @param activity Host activity
 * @param updateAvailableDelegate Property delegate for update info
 * @param kernelUpdateAvailableDelegate Property delegate for kernel updates
 */
suspend fun MainActivity.InitialUpdateCheck(
    lastCheckTime: MutableState<Long>,
    isLoadingDelegate: MutableState<Boolean>,
    isRootedDelegate: MutableState<Boolean>,
    scope: CoroutineScope,
    activity: MainActivity,
    updateAvailableDelegate: MutableState<UpdateInfo?>,
    kernelUpdateAvailableDelegate: MutableState<String?>
) {
    // Initial check - always run this first
    isLoadingDelegate.value = true
    // Root access is checked while the loading indicator is shown; the indicator is cleared before
    // refreshUpdates, so the update refresh never holds it.
    isRootedDelegate.value = checkRootAccess()
    isLoadingDelegate.value = false
    
    // Do initial update check
    refreshUpdates(scope, activity, updateAvailableDelegate, kernelUpdateAvailableDelegate)
    // Written after refreshUpdates returns; the periodic loops compare against this value, so
    // their first refresh waits at least minimumCheckGapMs from here.
    lastCheckTime.value = System.currentTimeMillis()
}
