package com.bk.settings

import androidx.compose.runtime.Composable

/** Clears the app's data for that user (pm clear, as root). */
fun clearAppData(pkg: String, user: Int) {
    try {
        Runtime.getRuntime().exec(arrayOf("su", "-c", "pm clear --user $user $pkg")).waitFor()
    } catch (e: Exception) {
        LogUtils.e("ClearAppData", "Failed to clear $pkg", e)
    }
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
