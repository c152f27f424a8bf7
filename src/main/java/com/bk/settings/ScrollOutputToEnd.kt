/*
 * Animates the output scroll to its maximum offset, but only when there are lines to show.
 */
package com.bk.settings

import androidx.compose.foundation.ScrollState

/**
 * Scrolls output list to end.
 */
suspend fun scrollOutputToEnd(
    outputLines: List<String>,
    outputScrollState: ScrollState
) {
    if (outputLines.isNotEmpty()) {
        outputScrollState.animateScrollTo(outputScrollState.maxValue)
    }
}
