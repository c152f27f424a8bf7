package com.bk.settings

import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.Channel

/**
 * Collects log messages from backup operation.
 */
suspend fun collectLog(
    logChannel: Channel<String>,
    onOutputChange: (List<String>) -> Unit
) {
    var currentLines = emptyList<String>()
    try {
        for (message in logChannel) {
            // A new list per message, so snapshots already passed to the callback never change.
            currentLines = currentLines + message
            onOutputChange(currentLines)
        }
    } catch (cancellationException: CancellationException) {
        // Cancellation is rethrown, not swallowed.
        throw cancellationException
    } catch (ignored: Exception) {
        // Other failures just end the collection.
    }
}
