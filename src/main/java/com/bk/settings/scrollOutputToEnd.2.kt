package com.bk.settings

import androidx.compose.foundation.ScrollState

private suspend fun scrollOutputToEnd(outputLines: List<String>, outputScrollState: ScrollState) {
    // Skips the animation when there is no output to scroll.
    if (outputLines.isNotEmpty()) {
        outputScrollState.animateScrollTo(outputScrollState.maxValue)
    }
}
