/*
 * Clears the data of apps picked in the shared picker, one root pm clear per saved "package:user"
 * entry, and logs failures.
 */
package com.bk.settings

import androidx.compose.runtime.Composable

/** Clears the app's data for that user (pm clear, as root). */
fun clearAppData(pkg: String, user: Int) {
    val (ok, out) = runRootCommand("pm clear --user $user $pkg")
    if (!ok) LogUtils.e("ClearAppData", "Failed to clear $pkg: $out")
}

@Composable
fun ClearAppDataScreen(onBack: () -> Unit) {
    AppPickerScreen(
        "Clear App Data", "Clear Data", "Cleared data of selected apps", SELECTED_APPS_KEY,
        ::SaveSelectedAppsOther, null, onBack
    ) { checked ->
        for (entry in checked.value) clearAppData(entry.substringBefore(':'), entry.substringAfter(':').toIntOrNull() ?: 0)
    }
}
