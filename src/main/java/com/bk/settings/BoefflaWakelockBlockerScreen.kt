/*
 * Shows the kernel wakelock blocker list with a switch per wakelock and chips to change the sort.
 * block and allow change the shared wakelockInfo state at once, then write the blocker node off
 * the main thread and hand the result to finishBlock or finishAllow. The screen loads the version
 * and the list once on entry and reloads the list on each chip tap. Switch taps go through the
 * remembered onBlock and onAllow callbacks, which are built from the same scope, state and
 * snackbar host.
 */
package com.bk.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Blocks a wakelock: the row turns blocked at once, and finishBlock turns it back if the blocker
 * node could not be written.
 */
fun block(
    scope: CoroutineScope,
    wakelockInfo: MutableState<List<WakeLockInfo>>,
    snackbarHostState: SnackbarHostState,
    name: String
) {
    // Optimistic update: map builds a new list, so the MutableState sees a new value and
    // recomposes. Only entries whose name matches change.
    wakelockInfo.value = wakelockInfo.value.map { if (it.name == name) it.copy(active = false) else it }
    scope.launch {
        // The node write runs on Dispatchers.IO; finishBlock then runs back on the scope's own
        // dispatcher.
        val ok = withContext(Dispatchers.IO) { KernelUtils.setWakelockBlocked(name) }
        finishBlock(ok, snackbarHostState, name, wakelockInfo)
    }
}

/**
 * Allows a blocked wakelock again; finishAllow turns the row back if the node could not be written.
 */
fun allow(
    scope: CoroutineScope,
    wakelockInfo: MutableState<List<WakeLockInfo>>,
    snackbarHostState: SnackbarHostState,
    name: String
) {
    // Mirrors block: active turns true before the write, so the switch shows on while the write is
    // still pending.
    wakelockInfo.value = wakelockInfo.value.map { if (it.name == name) it.copy(active = true) else it }
    scope.launch {
        val ok = withContext(Dispatchers.IO) { KernelUtils.setWakelockAllowed(name) }
        finishAllow(ok, snackbarHostState, name, wakelockInfo)
    }
}

@Composable
fun BoefflaWakelockBlockerScreen(
    activity: MainActivity,
    onBack: () -> Unit,
    snackbarHostState: SnackbarHostState
) {
    BackHandler(onBack = onBack)
    // This scope is tied to the composition, so coroutines launched from it, pending node writes
    // included, are cancelled when the screen leaves.
    val scope = rememberCoroutineScope()
    // 0 sorts by name, 1 by time, 2 by wakeups (KernelUtils.getWakelockInfo).
    val sortOrder = remember { mutableIntStateOf(1) }
    val wakelockInfo = remember { mutableStateOf<List<WakeLockInfo>>(emptyList()) }
    var version by remember { mutableStateOf<String?>(null) }
    // remember builds each callback once, so every row gets the same lambda across recompositions.
    // The callbacks hold the scope, state and snackbar host from the first composition.
    val onBlock = remember { blockCallback(scope, wakelockInfo, snackbarHostState) }
    val onAllow = remember { allowCallback(scope, wakelockInfo, snackbarHostState) }

    // The Unit key runs the load once, when the screen enters composition, and not on
    // recomposition. The version and the list come back together.
    LaunchedEffect(Unit) {
        val (loadedVersion, list) = withContext(Dispatchers.IO) { loadBoefflaWakelockInfo(sortOrder) }
        version = loadedVersion
        updateWakelockInfoList(list, wakelockInfo)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Boeffla Wakelock Blocker") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState, Modifier.padding(bottom = 80.dp)) }
    ) { paddingValues ->
        Column(
            Modifier.fillMaxSize().padding(paddingValues).padding(bottom = 80.dp).padding(horizontal = 16.dp)
        ) {
            // null shows nothing until the load sets a value. The other two branches choose
            // between the unsupported message and the version text.
            when (version) {
                null -> {}
                "" -> Text("Boeffla wakelock blocker is not supported by this kernel")
                else -> Text("Version: $version", style = MaterialTheme.typography.titleMedium)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The chip index is stored as the sort order, so this label order must match the
                // numbering noted above sortOrder.
                listOf("Name", "Time", "Wakeups").forEachIndexed { order, label ->
                    FilterChip(
                        selected = sortOrder.intValue == order,
                        onClick = {
                            sortOrder.intValue = order
                            scope.launch(Dispatchers.IO) { reloadWakelockInfo(order, wakelockInfo) }
                        },
                        label = { Text(label) }
                    )
                }
            }
            LazyColumn(Modifier.weight(1f)) {
                // Keying by name lets rows keep their identity when a new sort moves them. Names
                // must be unique in the list, because LazyColumn rejects duplicate keys.
                items(wakelockInfo.value, key = { it.name }) { wakelock ->
                    // The switch is on while the wakelock is allowed; turning it off blocks it.
                    Row(
                        Modifier.fillMaxWidth()
                            .toggleable(wakelock.active, role = Role.Switch) {
                                // toggleable passes the new checked value: true allows the
                                // wakelock and false blocks it.
                                if (it) onAllow(wakelock.name) else onBlock(wakelock.name)
                            }
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(wakelock.name)
                            Text(
                                "${wakelock.timeMs} ms, ${wakelock.wakeups} wakeups",
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        // onCheckedChange is null, so the row's toggleable takes the click.
                        Switch(checked = wakelock.active, onCheckedChange = null)
                    }
                }
            }
        }
    }
}
