/*
 * Applies two system tweaks by running shell processes, and draws a settings screen of four
 * buttons that only forward clicks to callbacks. setGlobalAnimator first runs each animation-scale
 * command directly and falls back to a root shell, and its AnimatorResult records which path
 * produced the outcome. setAndroidProcessLimit goes straight to a root shell and reports only its
 * exit status. SettingsScreen calls neither function itself: callers supply the callbacks and the
 * loading and highlight flags, and the screen recomposes when they change.
 */
package com.bk.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import java.io.DataOutputStream

/**
 * Sets the global animation scales via shell commands, falling back to su if they fail
 */
fun setGlobalAnimator(): AnimatorResult {
    try {
        val commands = listOf(
            arrayOf("settings", "put", "global", "window_animation_scale", "0.0"),
            arrayOf("settings", "put", "global", "transition_animation_scale", "0.0"),
            arrayOf("settings", "put", "global", "animator_duration_scale", "0.5")
        )
        // Commands run one by one as argument arrays, so no shell parses them.
        commands.forEach { cmd ->
            val p = Runtime.getRuntime().exec(cmd)
            // waitFor blocks until each process exits. The first non-zero code aborts the loop, so
            // earlier commands stay applied and the su fallback writes all three again.
            if (p.waitFor() != 0) throw Exception("Non-zero exit")
        }
        // The second argument is false only on this direct path; both su outcomes below pass true.
        return AnimatorResult(true, false)
    } catch (_: Exception) {}

    // Reached when any direct command exits non-zero or exec throws.
    try {
        // The commands are fed through su's standard input rather than as arguments. If su cannot
        // be started, exec throws and the catch below returns a failed result.
        val pSu = Runtime.getRuntime().exec("su")
        DataOutputStream(pSu.outputStream).apply {
            writeBytes("settings put global window_animation_scale 0.0\n")
            writeBytes("settings put global transition_animation_scale 0.0\n")
            writeBytes("settings put global animator_duration_scale 0.5\n")
            // Without "exit" the shell would keep waiting for input and waitFor would never
            // return.
            writeBytes("exit\n")
            // flush pushes the buffered bytes to the process before waiting on it.
            flush()
        }
        // A bare "exit" makes the shell return the status of its last command, so only the final
        // settings command decides ok.
        val ok = pSu.waitFor() == 0
        return AnimatorResult(ok, true)
    } catch (_: Exception) {
        return AnimatorResult(false, true)
    }
}

/**
 * Sets Android activity process limit via service call; returns true on success
 */
fun setAndroidProcessLimit(): Boolean {
    // Unlike setGlobalAnimator there is no direct attempt. This returns false when su cannot be
    // started, and otherwise whether the root shell exited with 0.
    return try {
        val pSu = Runtime.getRuntime().exec("su")
        DataOutputStream(pSu.outputStream).apply {
            writeBytes("service call activity 51 i32 2\n")
            writeBytes("exit\n")
            flush()
        }
        pSu.waitFor() == 0
    } catch (_: Exception) {
        false
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    isLoading: Boolean = false,
    isHighlighted: Boolean = false,
    isActive: Boolean = false,
    onDisableAnimations: (() -> Unit)? = null,
    onDisableBackgroundProcess: (() -> Unit)? = null,
    onStopMonitoringService: (() -> Unit)? = null,
    onStartMonitoringService: (() -> Unit)? = null
) {
    // Shared by the first two buttons to mark their flag as set.
    val greenColor = Color(0xFF4CAF50)

    // Example: isHighlighted true and isActive false give a green first button and a theme-primary
    // second button.
    val button1Color = if (isHighlighted) greenColor else MaterialTheme.colorScheme.primary
    val button2Color = if (isActive) greenColor else MaterialTheme.colorScheme.primary

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings") },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = MaterialTheme.colorScheme.primary
                )
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(32.dp))

            // Enabled only while not loading and when a callback is given, so isLoading greys out
            // both of the first two buttons.
            Button(
                onClick = { onDisableAnimations?.invoke() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = !isLoading && onDisableAnimations != null,
                colors = ButtonDefaults.buttonColors(containerColor = button1Color)
            ) {
                Text(
                    text = "Disable animations",
                    color = Color.White,
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            Button(
                onClick = { onDisableBackgroundProcess?.invoke() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = !isLoading && onDisableBackgroundProcess != null,
                colors = ButtonDefaults.buttonColors(containerColor = button2Color)
            ) {
                Text(
                    text = "Disable background process",
                    color = Color.White,
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Ignores isLoading, so this button stays usable during a load whenever a callback
            // exists.
            Button(
                onClick = { onStopMonitoringService?.invoke() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = onStopMonitoringService != null,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) {
                Text(
                    text = "Stop Monitoring Service",
                    color = Color.White,
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Always enabled. When onStartMonitoringService is null, a click does nothing.
            Button(
                onClick = { onStartMonitoringService?.invoke() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = true,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
            ) {
                Text(
                    text = "Start Monitoring Service",
                    color = Color.White,
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            }
        }
    }
}

/**
 * The preview passes empty lambdas, so every button renders enabled in its default colors.
 */
@Preview(showBackground = true)
@Composable
fun SettingsScreenPreview() {
    SettingsScreen(
        isLoading = false,
        isHighlighted = false,
        isActive = false,
        onDisableAnimations = {},
        onDisableBackgroundProcess = {},
        onStopMonitoringService = {},
        onStartMonitoringService = {}
    )
}
