/*
 * Forwards each pair from the progress channel to the callback as two ints until the channel
 * closes.
 */
package com.bk.settings

import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.Channel

private suspend fun collectProgressUpdates(
    progressChannel: Channel<Pair<Int, Int>>,
    onProgressChange: (Int, Int) -> Unit
) {
    try {
        for (pair in progressChannel) {
            onProgressChange(pair.first, pair.second)
        }
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown so the coroutine stops; any other exception just ends
        // collection.
        throw cancelled
    } catch (_: Exception) {
    }
}
