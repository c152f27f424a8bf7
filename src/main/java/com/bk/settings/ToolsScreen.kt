package com.bk.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp

/**
 * The Tools tab: the Settings Mod actions (disable animations, disable background processes) and
 * the buttons that open the other tools. isLoading is MainActivity's busy flag; while it is
 * up the two actions are disabled. An action that has succeeded shows green, as in SettingsScreen.
 */
@Composable
fun ToolsScreen(
    isLoading: Boolean,
    animatorSetSuccess: Boolean,
    processLimitSetSuccess: Boolean,
    snackbarHostState: SnackbarHostState,
    onDisableAnimations: () -> Unit,
    onDisableBackgroundProcess: () -> Unit,
    onTtl: () -> Unit,
    onDisableApp: () -> Unit,
    onClearData: () -> Unit,
    onSettings: () -> Unit,
    onKernelFlash: () -> Unit,
    onCodes: () -> Unit,
    onAppTheme: () -> Unit,
    onDataBackup: () -> Unit
) {
    Scaffold(
        topBar = ComposableSingletonsMainActivityKt.emptyTopAppBar,
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        // The bottom padding keeps the last buttons clear of MainActivity's navigation bar, which
        // is drawn over this screen.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(bottom = 80.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ToolButton(onSettings, ComposableSingletonsMainActivityKt.settingsModButtonContent)
            OptionButton("Disable animations", animatorSetSuccess, !isLoading, onDisableAnimations)
            OptionButton("Disable background process", processLimitSetSuccess, !isLoading, onDisableBackgroundProcess)
            ToolButton(onDisableApp, ComposableSingletonsMainActivityKt.forceStopAppsButtonContent)
            ToolButton(onClearData, ComposableSingletonsMainActivityKt.clearAppDataButtonContent)
            ToolButton(onTtl, ComposableSingletonsMainActivityKt.ttlChangeButtonContent)
            ToolButton(onKernelFlash, ComposableSingletonsMainActivityKt.kernelFlasherButtonContent)
            ToolButton(onCodes, ComposableSingletonsMainActivityKt.codesButtonContent)
            ToolButton(onAppTheme, ComposableSingletonsMainActivityKt.appThemeButtonContent)
            ToolButton(onDataBackup, ComposableSingletonsMainActivityKt.dataBackupButtonContent)
            Spacer(Modifier.height(12.dp))
        }
    }
}

// The labels take the onSecondary colour, so the buttons use the secondary container.
@Composable
private fun ToolButton(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary),
        content = content
    )
}

@Composable
private fun OptionButton(text: String, done: Boolean, enabled: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .semantics { stateDescription = if (done) "Applied" else "Not applied" },
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (done) Color(0xFF4CAF50) else MaterialTheme.colorScheme.primary
        )
    ) {
        Text(text = text, color = Color.White, style = MaterialTheme.typography.labelLarge)
    }
}
