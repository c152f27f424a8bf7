package com.bk.settings

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

// The chosen apps as "<package>:<user>" entries; the Force Stop and Clear App Data screens share
// the choice, and the ForceStop activity stops it.
val SELECTED_APPS_KEY = stringSetPreferencesKey("selected_apps")

/** True when the package has a running process (pidof, as root). */
fun isAppRunningRoot(pkg: String): Boolean = runRootCommand("pidof $pkg").let { (ok, out) -> ok && out.isNotBlank() }

fun forceStopApp(pkg: String, user: Int) {
    val (ok, out) = runRootCommand("am force-stop --user $user $pkg")
    if (!ok) LogUtils.e("ForceStop", "Failed to force stop $pkg: $out")
}

/** Force-stops the apps saved on the Force Stop screen. */
suspend fun runForceStopSelectedApps(context: Context) = withContext(Dispatchers.IO) {
    val saved = context.dataStore.data.first()[SELECTED_APPS_KEY] ?: emptySet()
    forceStopCheckedPackages(mutableStateOf(saved))
}

fun appKey(app: AppInfo) = "${app.pkg}:${app.userId}"

/** The installed apps that have a launcher entry, by name. */
fun loadLaunchableApps(context: Context): List<AppInfo> {
    val pm = context.packageManager
    val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    return pm.queryIntentActivities(launcher, 0)
        .map { it.activityInfo.applicationInfo }
        .distinctBy { it.packageName }
        .map {
            // A uid holds the user id in its hundred-thousands (UserHandle.PER_USER_RANGE).
            AppInfo(it.loadLabel(pm).toString(), it.packageName, it.loadIcon(pm),
                it.flags and ApplicationInfo.FLAG_SYSTEM != 0, it.uid / 100000)
        }
        .sortedBy { it.name.lowercase() }
}

@Composable
fun DisableAppScreen(onBack: () -> Unit) {
    AppPickerScreen(
        "Force Stop Apps", "Force Stop", "Force stopped selected apps", SELECTED_APPS_KEY,
        ::SaveSelectedApps, ::checkAppRunning, onBack
    ) { checked -> forceStopCheckedPackages(checked) }
}

/**
 * Lists the launchable apps with a checkbox each (AppPickerItem). The choice is loaded from and
 * saved to the dataStore under savedKey as "<package>:<user>" entries; the button runs action on it
 * off the main thread. When running is given, the apps it finds running are marked.
 */
@Composable
internal fun AppPickerScreen(
    title: String,
    actionLabel: String,
    doneMessage: String,
    savedKey: Preferences.Key<Set<String>>,
    save: (Context, Set<String>) -> suspend (CoroutineScope) -> Unit,
    running: ((AppInfo) -> Boolean)?,
    onBack: () -> Unit,
    action: (MutableState<Set<String>>) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var apps by remember { mutableStateOf<List<AppInfo>?>(null) }
    val selected = remember { mutableStateOf(setOf<AppInfo>()) }
    val checkedPackages = remember { mutableStateOf(setOf<String>()) }
    var runningApps by remember { mutableStateOf(setOf<AppInfo>()) }
    var busy by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }
    fun findRunning(list: List<AppInfo>) = running?.let { list.filter(it).toSet() } ?: emptySet()

    LaunchedEffect(Unit) {
        val list = withContext(Dispatchers.IO) { loadLaunchableApps(context) }
        val saved = context.dataStore.data.first()[savedKey] ?: emptySet()
        selected.value = list.filter { appKey(it) in saved }.toSet()
        apps = list
        runningApps = withContext(Dispatchers.IO) { findRunning(list) }
    }
    // Every change of the choice is saved, even when the screen is left meanwhile; nothing is
    // saved before the saved choice is loaded.
    LaunchedEffect(selected.value, apps) {
        if (apps == null) return@LaunchedEffect
        checkedPackages.value = selected.value.map(::appKey).toSet()
        withContext(NonCancellable) { save(context, checkedPackages.value)(this) }
    }
    BackHandler(onBack = onBack)
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsMainActivityKt.backIcon) }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        bottomBar = {
            Button(
                onClick = {
                    busy = true
                    scope.launch {
                        runningApps = withContext(Dispatchers.IO) {
                            action(checkedPackages)
                            findRunning(apps.orEmpty())
                        }
                        busy = false
                        snackbarHostState.showSnackbar(doneMessage)
                    }
                },
                enabled = !busy && selected.value.isNotEmpty(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .height(48.dp)
            ) { Text(actionLabel) }
        }
    ) { innerPadding ->
        val list = apps
        if (list == null) {
            Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            val picker = AppPickerItem(list, selected)
            LazyColumn(Modifier.padding(innerPadding).padding(horizontal = 16.dp)) {
                items(list.size, ItemKeyAt({ appKey(it as AppInfo) }, list), ItemContentTypeAt(NullContentType, list)) { i ->
                    // One row reads as one item (name, running mark) to accessibility services.
                    Row(Modifier.semantics(mergeDescendants = true) {}, verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.weight(1f)) { with(picker) { invoke(i) } }
                        if (list[i] in runningApps) {
                            Text("Running", color = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
            }
        }
    }
}
