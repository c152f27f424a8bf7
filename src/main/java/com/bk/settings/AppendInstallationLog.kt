/*
 * Adds one line to the installation log by assigning a new list.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState

fun appendInstallationLog(result: String, installationLogsState: MutableState<List<String>>) {
    installationLogsState.value = installationLogsState.value + result
}
