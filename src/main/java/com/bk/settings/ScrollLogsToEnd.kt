/*
 * Scrolls a log view to its bottom with an animation, but only when log lines exist.
 */
package com.bk.settings

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

suspend fun scrollLogsToEnd(scrollState: ScrollState, installationLogsState: MutableState<List<String>>) {
    if (installationLogsState.value.isNotEmpty()) {
        scrollState.animateScrollTo(scrollState.maxValue)
    }
}
