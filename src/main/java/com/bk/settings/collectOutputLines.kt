/*
 * Drains a log channel, passing the callback every line received so far after each new line.
 */
package com.bk.settings

import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.Channel

private suspend fun collectOutputLines(
    logChannel: Channel<String>,
    onOutputChange: (List<String>) -> Unit
) {
    var lines: List<String> = emptyList()
    try {
        for (line in logChannel) {
            // Builds a new list each time, so lists already handed to the callback stay unchanged.
            lines = lines + line
            onOutputChange(lines)
        }
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (_: Exception) {
    }
}
