package com.bk.settings

/**
 * One wakelock of the phone's wakeup sources; active is false when the Boeffla blocker blocks it.
 */
data class WakeLockInfo(
    val name: String,
    val timeMs: Int,
    val wakeups: Int,
    val active: Boolean
)
