/*
 * Appends an error message to the shared installation log by replacing its list.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState

private suspend fun appendErrorLog(
    errorMsg: String,
    installationLogs: MutableState<List<String>>
) {
    installationLogs.value = installationLogs.value + errorMsg
}
