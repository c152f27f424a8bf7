package com.bk.settings

// PLACEHOLDER: temporary signatures so the build compiles while this issue is worked on.
// The owner deletes this file and writes the real code in the files it belongs to.

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import java.io.File

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.bk.settings.ui.theme.AppTheme

@Composable fun ToolsScreen(
    showSettingsSheet: Boolean, optionOneEnabled: Boolean, optionTwoEnabled: Boolean, snackbarHostState: SnackbarHostState,
    onOptionOne: () -> Unit, onOptionTwo: () -> Unit, onTtl: () -> Unit, onDisableApp: () -> Unit, onClearData: () -> Unit,
    onSettings: () -> Unit, onKernelFlash: () -> Unit, onCodes: () -> Unit, onAppTheme: () -> Unit, onDataBackup: () -> Unit
) {}
@Composable fun DisableAppScreen(onBack: () -> Unit) {}
@Composable fun ClearAppDataScreen(onBack: () -> Unit) {}
@Composable fun AppThemeScreen(onBack: () -> Unit, onThemeSelected: (AppTheme) -> Unit) {}
@Composable fun TtlScreen(activity: MainActivity, onBack: () -> Unit, snackbarHostState: SnackbarHostState) {}
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
val SELECTED_APPS_KEY = stringSetPreferencesKey("selected_apps")
fun isAppRunningRoot(pkg: String): Boolean = TODO()
fun forceStopApp(pkg: String, user: Int) {}
suspend fun runForceStopSelectedApps(context: Context) {}
