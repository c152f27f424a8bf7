/*
 * Copies three shell scripts from the app's assets into its private files directory, runs them
 * through the root shell and shows what they print. A copy function has to run before the matching
 * run function, because runScript only points sh at the file in filesDir. runAsRoot starts su -c
 * with stderr merged into stdout, reads until the stream closes and then waits for exit. Any
 * exception is logged and becomes an empty result, which runScript replaces with a hint about
 * root. ScriptScreen shows a spinner while the output is null and scrollable monospaced text once
 * it arrives.
 */
package com.bk.settings

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

// The scripts bundled in src/main/assets, copied to the app's files and run from there.
private const val VPN_SCRIPT = "vpn.sh"
private const val VPN2_SCRIPT = "vpn2.sh"
private const val KERNEL_SCRIPT = "kernel.sh"

/**
 * Runs a script in the root shell and returns what it printed, errors interleaved in the order
 * printed (runRootCommand puts them after the output); empty when nothing ran.
 */
private fun runAsRoot(command: String): String = try {
    // redirectErrorStream merges stderr into stdout, so a single read collects both streams.
    val process = ProcessBuilder("su", "-c", command).redirectErrorStream(true).start()
    // readText blocks until su closes its output, so this returns only after the command stops
    // writing; use closes the reader afterwards.
    val output = process.inputStream.bufferedReader().use { it.readText() }
    // The exit code is discarded; callers get only the printed text.
    process.waitFor()
    output
} catch (e: Exception) {
    // The failing command is logged with the message, and callers get an empty string.
    LogUtils.e("RootShell", "$command: ${e.message}", e)
    ""
}

/**
 * Root is granted when the root shell answers uid 0.
 */
suspend fun checkRootAccess(): Boolean = withContext(Dispatchers.IO) { runRootCommand("id -u").second == "0" }

/**
 * Copies the asset to the app's files when the copy there is missing or differs.
 */
private fun copyScriptIfNeeded(context: Context, name: String) {
    try {
        val bytes = context.assets.open(name).use { it.readBytes() }
        val file = File(context.filesDir, name)
        // Writes only when the file is absent or its bytes differ from the asset. An unchanged
        // asset leaves the copy untouched, and a changed asset overwrites it in full.
        if (!file.exists() || !file.readBytes().contentEquals(bytes)) file.writeBytes(bytes)
    } catch (e: Exception) {
        // A missing asset or an I/O error is logged and swallowed, which leaves any earlier copy
        // in place.
        LogUtils.e("Scripts", "copy $name: ${e.message}", e)
    }
}

fun copyVpnScriptIfNeeded(context: Context) = copyScriptIfNeeded(context, VPN_SCRIPT)
fun copyVpn2ScriptIfNeeded(context: Context) = copyScriptIfNeeded(context, VPN2_SCRIPT)
fun copyKernelScriptIfNeeded(context: Context) = copyScriptIfNeeded(context, KERNEL_SCRIPT)

private suspend fun runScript(context: Context, name: String): String = withContext(Dispatchers.IO) {
    // Single quotes keep the absolute path as one argument to sh. A blank result, including the
    // empty string runAsRoot returns on failure, is replaced by the hint text.
    runAsRoot("sh '${File(context.filesDir, name).absolutePath}'").ifBlank { "No output (is root granted?)" }
}

/**
 * MainActivity is used here only as the Context that supplies filesDir.
 */
suspend fun runVpnScript(activity: MainActivity): String = runScript(activity, VPN_SCRIPT)
suspend fun runVpn2Script(activity: MainActivity): String = runScript(activity, VPN2_SCRIPT)
suspend fun runKernelScript(activity: MainActivity): String = runScript(activity, KERNEL_SCRIPT)

/**
 * Shows a script run: its title, then a waiting text until the output arrives.
 */
@Composable
fun ScriptScreen(title: String, output: String?, onBack: () -> Unit) {
    val scrollState = rememberScrollState()
    // Keyed on output, so this reruns each time the output changes, including its first non-null
    // value; a null output passes an empty list.
    LaunchedEffect(output) { scrollOutputToEnd(output?.lines().orEmpty(), scrollState) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsScript.title,
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsScript.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        }
    ) { innerPadding ->
        Column(Modifier.padding(innerPadding).padding(16.dp).fillMaxSize()) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(12.dp))
            // A null output means the script is still running. Any string, even the no-output
            // hint, replaces the spinner.
            if (output == null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.size(24.dp))
                    Spacer(Modifier.width(12.dp))
                    Text("Running script...")
                }
            } else {
                Text(
                    output,
                    Modifier.fillMaxWidth().verticalScroll(scrollState),
                    fontFamily = FontFamily.Monospace,
                    fontSize = 13.sp
                )
            }
        }
    }
}
