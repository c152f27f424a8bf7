package com.bk.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The Home tab: root state, updates, the VPN and tweak scripts, About and Support.
 */
@Composable
fun HomeScreen(
    hasRootAccess: Boolean = false,
    isLoading: Boolean = false,
    snackbarHostState: SnackbarHostState,
    updateInfo: UpdateInfo? = null,
    updateMessage: String? = null,
    onInstall: (UpdateInfo) -> Unit = {},
    onRouteVpn: () -> Unit = {},
    onUndoVpn: () -> Unit = {},
    onExtraTweaks: () -> Unit = {},
    onAbout: () -> Unit = {},
    onRefresh: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    var showVpnChoice by remember { mutableStateOf(false) }
    Scaffold(
        modifier = modifier,
        topBar = ComposableSingletonsMainActivityKt.homeTopAppBar,
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        // The bottom padding keeps the list above MainActivity's navigation bar.
        LazyColumn(
            modifier = Modifier.padding(innerPadding).padding(bottom = 80.dp).fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item(content = ComposableSingletonsMainActivityKt.topSpacerItem)
            item {
                Card(Modifier.fillMaxWidth()) {
                    Row(Modifier.padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(if (hasRootAccess) Icons.Filled.CheckCircle else Icons.Filled.Warning, contentDescription = null)
                        Spacer(Modifier.width(12.dp))
                        Text(if (hasRootAccess) "Root access: Granted" else "Root access: Not granted", fontSize = 16.sp)
                    }
                }
            }
            item {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("Updates", fontSize = 16.sp, fontWeight = FontWeight.Medium)
                        Text("BKSettings ${BuildConfig.VERSION_NAME}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
                        if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
                        updateInfo?.let { info ->
                            Text("Version ${info.versionName} is available", fontSize = 14.sp)
                            Button(onClick = { onInstall(info) }, enabled = !isLoading) { Text("Install") }
                        }
                        updateMessage?.let { Text(it, color = MaterialTheme.colorScheme.primary, fontSize = 14.sp) }
                        TextButton(onClick = onRefresh, enabled = !isLoading) { Text("Check for Updates") }
                    }
                }
            }
            item {
                Button(
                    onClick = { showVpnChoice = true },
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletonsMainActivityKt.routeVpnButtonContent
                )
            }
            item {
                Button(onClick = onExtraTweaks, modifier = Modifier.fillMaxWidth()) {
                    Text(text = "Extra Tweaks", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
            item {
                Card(onClick = onAbout, modifier = Modifier.fillMaxWidth(), content = ComposableSingletonsMainActivityKt.aboutCardContent)
            }
            item(content = ComposableSingletonsMainActivityKt.supportCardItem)
            item(content = ComposableSingletonsMainActivityKt.bottomSpacerItem)
        }
    }
    if (showVpnChoice) {
        AlertDialog(
            onDismissRequest = { showVpnChoice = false },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showVpnChoice = false }) { Text("Cancel") } },
            text = {
                Column {
                    TextButton(onClick = { showVpnChoice = false; onRouteVpn() }) {
                        ComposableSingletonsMainActivityKt.routeHotspotDialogText()
                    }
                    TextButton(onClick = { showVpnChoice = false; onUndoVpn() }) {
                        ComposableSingletonsMainActivityKt.undoVpnRoutesDialogText()
                    }
                }
            }
        )
    }
}

/**
 * The power icon of Home's top bar and its menu; each entry runs its reboot command as root.
 */
@Composable
fun RebootMenuButton() {
    var expanded by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val entries = listOf(
        ComposableSingletonsMainActivityKt.rebootText to "reboot",
        ComposableSingletonsMainActivityKt.rebootRecoveryText to "reboot recovery",
        ComposableSingletonsMainActivityKt.rebootBootloaderText to "reboot bootloader",
        ComposableSingletonsMainActivityKt.rebootDownloadText to "reboot download",
        ComposableSingletonsMainActivityKt.rebootEdlText to "reboot edl"
    )
    Box {
        IconButton(onClick = { expanded = true }, content = ComposableSingletonsMainActivityKt.rebootMenuIcon)
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            entries.forEach { (text, command) ->
                DropdownMenuItem(text = text, onClick = {
                    expanded = false
                    scope.launch(Dispatchers.IO) { runRootCommand(command) }
                })
            }
        }
    }
}

/**
 * Opens the address kept in the string resource [name]. The resources are read by name, as the
 * hand-written R class does not list them.
 */
internal fun openLink(context: Context, name: String) {
    val url = context.getString(context.resources.getIdentifier(name, "string", context.packageName))
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

@Composable
fun SupportCard() {
    val context = LocalContext.current
    Card(
        onClick = { openLink(context, "support_url") },
        modifier = Modifier.fillMaxWidth(),
        content = ComposableSingletonsMainActivityKt.supportCardContent
    )
}

@Composable
fun AboutScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("About") },
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsMainActivityKt.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        }
    ) { innerPadding ->
        Column(
            Modifier.padding(innerPadding).padding(16.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("BKSettings", fontSize = 24.sp)
            Text("Version ${BuildConfig.VERSION_NAME}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Button(onClick = { openLink(context, "about_github_url") }, modifier = Modifier.fillMaxWidth()) {
                Text("GitHub")
            }
            Button(onClick = { openLink(context, "about_telegram_url") }, modifier = Modifier.fillMaxWidth()) {
                Icon(painterResource(R.drawable.ic_telegram), contentDescription = null, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
                Text("Telegram")
            }
        }
    }
}
