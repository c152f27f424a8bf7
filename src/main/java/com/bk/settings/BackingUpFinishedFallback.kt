package com.bk.settings

/**
 * Marks backup as finished.
 */
suspend fun backingUpFinishedFallback(onBackingUpChange: (Boolean) -> Unit) {
    // Same effect as backingUpFinished: clears the backing-up flag without suspending.
    onBackingUpChange(false)
}
