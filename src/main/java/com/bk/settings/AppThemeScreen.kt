/*
 * Shows one radio row per AppTheme entry with the saved theme marked, and reports a tap through
 * onThemeSelected without saving anything itself. Back, from the system gesture or the app bar
 * icon, goes to onBack.
 */
package com.bk.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.bk.settings.ui.theme.AppTheme
import com.bk.settings.ui.theme.ThemePreferences

/** Lists the app themes with the saved one selected; picking one hands it to onThemeSelected. */
@Composable
fun AppThemeScreen(onBack: () -> Unit, onThemeSelected: (AppTheme) -> Unit) {
    val context = LocalContext.current
    // remember reads the saved theme once when the screen enters composition. The mark therefore
    // moves only if the caller saves the choice and the screen is composed again.
    val current = remember { ThemePreferences.getSelectedTheme(context) }
    BackHandler(onBack = onBack)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("App Theme") },
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsMainActivityKt.backIcon) }
            )
        }
    ) { innerPadding ->
        Column(Modifier.padding(innerPadding).padding(horizontal = 16.dp)) {
            for (theme in AppTheme.entries) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(theme == current, role = Role.RadioButton) { onThemeSelected(theme) }
                        .padding(vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onClick is null, so the button only draws the state and leaves the click to
                    // the row.
                    RadioButton(selected = theme == current, onClick = null)
                    Text(theme.label, Modifier.padding(start = 12.dp))
                }
            }
        }
    }
}
