/*
 * Forwards each (done, total) pair from the progress channel to the callback, in order, until the
 * channel is closed.
 */
package com.bk.settings

import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.Channel

/**
 * Collects progress updates (done, total).
 */
suspend fun collectProgress(
    progressChannel: Channel<Pair<Int, Int>>,
    onProgressChange: (Int, Int) -> Unit
) {
    try {
        for ((doneCount, totalCount) in progressChannel) {
            onProgressChange(doneCount, totalCount)
        }
    } catch (cancellationException: CancellationException) {
        // Cancellation is rethrown so the caller's coroutine stops; any other exception just ends
        // the loop.
        throw cancellationException
    } catch (ignored: Exception) {
        // Other failures just end the collection.
    }
}
