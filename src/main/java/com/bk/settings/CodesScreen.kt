/*
 * Holds the codes screen and the CSC entry screen. CodesScreen shows a CSC button and one button
 * per pair in launches; each of those buttons runs its suspend action with the snackbar host in
 * the screen's scope. runServiceModeCommand runs a root command off the main thread and turns the
 * result into a message. CSCSelectionScreen sets the trimmed code as root and shows any error
 * inline. After a success it shows a dialog whose OK reports the code through onSelected, while
 * both back controls report an empty string.
 */
package com.bk.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.bk.settings.ComposableSingletonsMainActivityKt as Labels

@Composable
fun CodesScreen(isLoading: Boolean, snackbarHostState: SnackbarHostState, onCsc: () -> Unit, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Each pair joins a button's content with the suspend action it runs. A new launch needs only
    // a pair here, because the loop below builds its button.
    val launches: List<Pair<@Composable RowScope.() -> Unit, suspend (SnackbarHostState) -> Unit>> = listOf(
        Labels.serviceModeButtonContent to ::showSecretCode27663368378Result,
        Labels.advanceServiceMenuButtonContent to ::showSecretCode2263Result,
        Labels.imsProfileListButtonContent to ::showImsProfileListResult,
        Labels.imsEditMenuButtonContent to ::showImsServiceSwitchResult,
    )
    Scaffold(
        topBar = {
            TopAppBar(
                title = Labels.codesTitle,
                navigationIcon = { IconButton(onClick = onBack, content = Labels.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The CSC button only calls onCsc; changing screens is left to the caller.
            Button(onClick = onCsc, modifier = Modifier.fillMaxWidth().height(56.dp), enabled = !isLoading, content = Labels.cscChangeButtonContent)
            // Every button, the CSC one included, is disabled while isLoading is true.
            launches.forEach { (label, launch) ->
                Button(
                    onClick = { scope.launch { launch(snackbarHostState) } },
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    enabled = !isLoading,
                    content = label,
                )
            }
        }
    }
}

/**
 * Runs a service-menu launch as root; returns what it printed, or the error.
 */
suspend fun runServiceModeCommand(command: String): String = withContext(Dispatchers.IO) {
    val (ok, output) = runRootCommand(command)
    // A success with no output becomes "Done: " plus the command. A failure gets "Error: " before
    // its output.
    if (ok) output.ifEmpty { "Done: $command" } else "Error: $output"
}

/**
 * Applies the entered CSC (the OMC sales code property) as root; the new CSC takes effect after a
 * reboot.
 */
@Composable
fun CSCSelectionScreen(onSelected: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    var csc by remember { mutableStateOf("") }
    var applied by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = SelectCscTitle,
                navigationIcon = { IconButton(onClick = { onSelected("") }, content = cscBackIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                value = csc,
                onValueChange = { csc = it.trim() },
                modifier = Modifier.fillMaxWidth(),
                label = EnterCscHint,
                singleLine = true,
            )
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(
                onClick = {
                    scope.launch {
                        // The root call runs on Dispatchers.IO. ok chooses between opening the
                        // dialog and showing the output as error text.
                        val (ok, output) = withContext(Dispatchers.IO) { runRootCommand("setprop persist.sys.omc_code \"$csc\"") }
                        // A failure leaves applied false and shows the output above the button
                        // until a later failure replaces it.
                        if (ok) applied = true else error = output
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = csc.isNotEmpty(),
                content = ApplyCscButtonLabel,
            )
            OutlinedButton(onClick = { onSelected("") }, modifier = Modifier.fillMaxWidth(), content = BackButtonLabel)
        }
    }
    // onDismissRequest is empty, so outside taps and back do not close the dialog. Only OK closes
    // it; OK clears applied before handing csc to onSelected.
    if (applied) {
        AlertDialog(
            onDismissRequest = {},
            title = CscAppliedText,
            text = RebootNotice,
            confirmButton = { TextButton(onClick = { applied = false; onSelected(csc) }, content = OkButtonLabel) },
        )
    }
}
