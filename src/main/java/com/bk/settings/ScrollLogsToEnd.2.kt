package com.bk.settings

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

private suspend fun scrollLogsToEnd(
    installationLogs: MutableState<List<String>>,
    scrollState: ScrollState
) {
    // With no logs there is nothing to reveal, so the scroll is skipped.
    if (installationLogs.value.isNotEmpty()) {
        scrollState.animateScrollTo(scrollState.maxValue)
    }
}
