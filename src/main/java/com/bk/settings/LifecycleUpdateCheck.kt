package com.bk.settings

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Interval-based update check started from the lifecycle observer.
 *
 * Uses the same logic as periodicUpdateCheck: checks for app and kernel
 * updates at regular intervals while the app is resumed and the minimum
 * gap since the last check has passed.
 *
 * @param checkIntervalMs Interval between update checks in milliseconds
 * @param lastCheckTime State for tracking last check timestamp
 * @param activity Host activity for background operations
 * @param minimumCheckGapMs Minimum ms between successive update checks
 * @param scope Coroutine scope for async operations
 * @param updateAvailable State for update info
 * @param kernelUpdateAvailable State for kernel updates
 */
suspend fun lifecycleUpdateCheck(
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
        // The wait precedes each check, so nothing runs at start; cancelling the calling coroutine
        // stops this otherwise endless loop.
        delay(checkIntervalMs) // Check at specified intervals

        // Only check if enough time has passed since last check and app is in foreground
        val currentTime = System.currentTimeMillis()
        // The gap is checked against the same timestamp initialUpdateCheck writes. While the
        // activity is below RESUMED, ticks are skipped without touching it, so a refresh is due on
        // resume.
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
            // Stores the pre-refresh time, so refresh duration does not lengthen the next gap.
            lastCheckTime.value = currentTime
        }
    }
}
