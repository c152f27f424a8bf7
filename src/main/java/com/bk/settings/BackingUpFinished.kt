package com.bk.settings

/**
 * Marks backup as finished (UI state).
 */
suspend fun backingUpFinished(onBackingUpChange: (Boolean) -> Unit) {
    // Only clears the backing-up flag; nothing here actually suspends.
    onBackingUpChange(false)
}
