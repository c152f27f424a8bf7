package com.bk.settings

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Periodic update checking on a fixed interval.
 *
 * Checks for both app and kernel updates at regular intervals as long as
 * the app is resumed. Prevents excessive checking by enforcing a minimum
 * gap between checks via timestamp comparison.
 *
 * @param checkIntervalMs Interval between update checks in milliseconds
 * @param lastCheckTime State for tracking last check timestamp
 * @param activity Host activity for background operations
 * @param minimumCheckGapMs Minimum ms between successive update checks
 * @param scope Coroutine scope for async operations
 * @param updateAvailable State for update info
 * @param kernelUpdateAvailable State for kernel updates
 */
suspend fun periodicUpdateCheck(
    checkIntervalMs: Long,
    lastCheckTime: MutableState<Long>,
    activity: MainActivity,
    minimumCheckGapMs: Long,
    scope: CoroutineScope,
    updateAvailable: MutableState<UpdateInfo?>,
    kernelUpdateAvailable: MutableState<String?>
) {
    // Periodic check in background
    while (true) {
        // The delay comes first, so a check runs one interval after start, never immediately; a
        // cancelled coroutine ends the loop here.
        delay(checkIntervalMs) // Check at specified intervals

        // Only check if enough time has passed since last check and app is in foreground
        val currentTime = System.currentTimeMillis()
        // Both must hold. Example: interval 60000 and gap 300000 give at most one refresh per five
        // minutes. A paused tick leaves the timestamp alone, so the first resumed tick refreshes.
        if (currentTime - lastCheckTime.value >= minimumCheckGapMs && activity.lifecycle.currentState.isAtLeast(
                Lifecycle.State.RESUMED
            )
        ) {
            refreshUpdates(
                scope,
                activity,
                updateAvailable,
                kernelUpdateAvailable
            )
            // Uses the time read before the refresh, so the gap is measured from when the check
            // began.
            lastCheckTime.value = currentTime
        }
    }
}
