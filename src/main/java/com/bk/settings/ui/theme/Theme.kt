/*
 * Stores the user's theme choice in shared preferences and turns it into a Material color scheme.
 * The App Theme screen writes an AppTheme through ThemePreferences, and BKSettingsTheme reads it
 * back on each composition. It picks dark colors for DARK, light colors for LIGHT, and follows the
 * system setting for SYSTEM.
 */
package com.bk.settings.ui.theme

import android.content.Context
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * The themes the user can pick on the App Theme screen.
 */
enum class AppTheme(val label: String) {
    SYSTEM("System default"),
    LIGHT("Light"),
    DARK("Dark")
}

/**
 * Keeps the chosen theme in the app's shared preferences.
 */
object ThemePreferences {
    private const val PREFS = "theme_preferences"
    private const val KEY_THEME = "selected_theme"

    fun getSelectedTheme(context: Context): AppTheme {
        val name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_THEME, null)
        // A missing key, or a stored name that matches no entry, falls back to SYSTEM.
        return AppTheme.entries.firstOrNull { it.name == name } ?: AppTheme.SYSTEM
    }

    fun setSelectedTheme(context: Context, theme: AppTheme) {
        // Saves the enum's name, not its label, so getSelectedTheme can match it back against
        // entries; apply() writes in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_THEME, theme.name).apply()
    }
}

private val LightColors = lightColorScheme(
    primary = Color(0xFF6200EE),
    secondary = Color(0xFF018786),
    tertiary = Color(0xFF3700B3)
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFFBB86FC),
    secondary = Color(0xFF03DAC5),
    tertiary = Color(0xFF3700B3)
)

/**
 * The app's Material theme, light or dark as the saved AppTheme says.
 */
@Composable
fun BKSettingsTheme(content: @Composable () -> Unit) {
    val dark = when (ThemePreferences.getSelectedTheme(LocalContext.current)) {
        AppTheme.SYSTEM -> isSystemInDarkTheme()
        AppTheme.LIGHT -> false
        AppTheme.DARK -> true
    }
    MaterialTheme(colorScheme = if (dark) DarkColors else LightColors, content = content)
}
