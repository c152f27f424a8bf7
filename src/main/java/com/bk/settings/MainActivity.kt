/*
 * Sets up a Compose settings app whose single activity copies three scripts and then hands all UI
 * to MainContent. MainContent keeps every piece of screen state in remembered values and picks one
 * screen by matching two string keys: selectedTab for the bottom bar and currentSection for
 * sub-screens opened from a tab. It checks root access once, then refreshes update info on start,
 * on resume and from a 30-minute loop that is started and cancelled with the activity lifecycle.
 * Root tweaks run on Dispatchers.IO, and each script run is tracked as one Job whose output fills
 * a shared script screen. Backup and restore progress is held here, not in their screens, so it is
 * still there when the user moves between those screens.
 */
package com.bk.settings

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.bk.settings.ui.theme.AppTheme
import com.bk.settings.ui.theme.BKSettingsTheme
import com.bk.settings.ui.theme.ThemePreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The three copy helpers run on the main thread before any content is set, on every
        // onCreate, including the one that follows recreate() after a theme change.
        copyVpnScriptIfNeeded(this)
        copyVpn2ScriptIfNeeded(this)
        copyKernelScriptIfNeeded(this)
        
        enableEdgeToEdge()
        setContent {
            BKSettingsTheme {
                // The activity is passed down so screens can use it as a Context and reach its
                // lifecycle and lifecycleScope.
                MainContent(this@MainActivity)
            }
        }
    }
}

@Composable
private fun MainContent(activity: MainActivity) {
    // Stays false until the root check in the LaunchedEffect below returns, so the home screen
    // first renders as if there is no root.
    var hasRootAccess by remember { mutableStateOf(false) }
    // Set while a background operation is running
    val isLoadingState = remember { mutableStateOf(false) }
    // The MutableState object itself is kept next to the delegate because the apply functions
    // below take the State, not its value, and so are able to write it from their IO coroutine.
    var isLoading by isLoadingState
    // Like isLoadingState, the success flags are passed as MutableState objects, and the settings
    // and tools screens read the same two flags.
    val animatorSetSuccessState = remember { mutableStateOf(false) }
    val animatorSetSuccess by animatorSetSuccessState
    val processLimitSetSuccessState = remember { mutableStateOf(false) }
    val processLimitSetSuccess by processLimitSetSuccessState
    var vpnScriptOutput by remember { mutableStateOf<String?>(null) }
    var vpn2ScriptOutput by remember { mutableStateOf<String?>(null) }
    // SnackbarHost state to show messages from the button handlers
    val snackbarHostState = remember { SnackbarHostState() }
    // Coroutine scope for launching suspending work from UI handlers
    val coroutineScope = rememberCoroutineScope()
    // Selected bottom navigation tab
    var selectedTab by remember { mutableStateOf("home") }
    // Current screen; "main" shows the selected tab
    var currentSection by remember { mutableStateOf("main") }
    // Chooses between KernelScreen and the wakelock blocker inside the kernel tab; nothing resets
    // it when the tab changes, so an open blocker is shown again on return.
    var showWakelockBlocker by remember { mutableStateOf(false) }
    // Null means no update is offered; it is cleared after installUpdate returns.
    var updateInfo by remember { mutableStateOf<UpdateInfo?>(null) }
    var updateMessage by remember { mutableStateOf<String?>(null) }
    // Output and title of the shared script screen; output stays null while the script runs, and
    // leaving the screen clears both.
    var scriptOutput by remember { mutableStateOf<String?>(null) }
    var scriptTitle by remember { mutableStateOf<String?>(null) }
    // The script run whose output the script screen shows; a new run cancels the one before.
    var scriptJob by remember { mutableStateOf<Job?>(null) }

    // Backup and restore counters and logs live here so their values outlive the backup and
    // restore screens when the user goes back to the data backup menu.
    var backupProgress by remember { mutableStateOf(0) }
    var backupTotal by remember { mutableStateOf(0) }
    var backupLog by remember { mutableStateOf<List<String>>(emptyList()) }
    var isBackupRunning by remember { mutableStateOf(false) }
    var restoreProgress by remember { mutableStateOf(0) }
    var restoreTotal by remember { mutableStateOf(0) }
    var restoreLog by remember { mutableStateOf<List<String>>(emptyList()) }
    var isRestoreRunning by remember { mutableStateOf(false) }

    // Starts two separate coroutines, so the update info and the update message are fetched in
    // parallel and each is written when its own call returns, in either order; both are cancelled
    // if MainContent leaves composition.
    fun refreshUpdates() {
        coroutineScope.launch {
            updateInfo = checkForUpdates(activity)
        }
        coroutineScope.launch {
            updateMessage = loadUpdateMessage(activity)
        }
    }

    // Automatic update checks: at most every 30 minutes, never closer than 1 minute apart
    val updateCheckIntervalMs = 30 * 60 * 1000L
    // 30 * 60 * 1000 = 1,800,000 ms for the regular interval; this floor is 60,000 ms, so two
    // refreshes are never started within a minute by the automatic paths.
    val minRefreshIntervalMs = 60 * 1000L
    // Zero means no check has been stamped yet; it is stamped with the wall clock each time an
    // automatic refresh starts.
    var lastUpdateCheckTime by remember { mutableStateOf(0L) }

    // Runs once when MainContent first enters composition: the loading flag covers only the root
    // check, and the update refresh is started after it and stamped as the last check.
    LaunchedEffect(Unit) {
        isLoading = true
        hasRootAccess = checkRootAccess()
        isLoading = false
        refreshUpdates()
        lastUpdateCheckTime = System.currentTimeMillis()
    }

    DisposableEffect(activity) {
        var autoRefreshJob: Job? = null
        // Drives the periodic refresh from lifecycle events so update checks happen only while the
        // activity is resumed.
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    val now = System.currentTimeMillis()
                    val elapsed = now - lastUpdateCheckTime
                    // Example: last check 10 minutes ago gives elapsed 600,000, below 1,800,000,
                    // so no refresh; 40 minutes ago gives 2,400,000, so it refreshes; a zero stamp
                    // makes elapsed the whole clock value, which passes both tests.
                    if ((elapsed >= updateCheckIntervalMs || lastUpdateCheckTime == 0L) && elapsed >= minRefreshIntervalMs) {
                        refreshUpdates()
                        lastUpdateCheckTime = now
                    }
                    // Cancelling the previous loop before launching a new one keeps repeated
                    // resumes from piling up loops in this observer.
                    autoRefreshJob?.cancel()
                    autoRefreshJob = null
                    // The loop always waits a full interval after resume before its first check,
                    // and skips a round only if another refresh started less than a minute before
                    // it wakes.
                    autoRefreshJob = coroutineScope.launch {
                        while (isActive) {
                            delay(updateCheckIntervalMs)
                            val current = System.currentTimeMillis()
                            if (current - lastUpdateCheckTime >= minRefreshIntervalMs) {
                                refreshUpdates()
                                lastUpdateCheckTime = current
                            }
                        }
                    }
                }
                // Pausing stops the loop; ON_STOP repeats the cancel, which is a no-op once the
                // job is null.
                Lifecycle.Event.ON_PAUSE -> {
                    autoRefreshJob?.cancel()
                    autoRefreshJob = null
                }
                Lifecycle.Event.ON_STOP -> {
                    autoRefreshJob?.cancel()
                    autoRefreshJob = null
                }
                else -> Unit
            }
        }
        // LifecycleRegistry brings a newly added observer up to the current state by replaying the
        // events it missed.
        activity.lifecycle.addObserver(lifecycleObserver)
        // When the activity is already resumed at this point, the same due-check and loop start
        // are run here directly.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            val now = System.currentTimeMillis()
            val elapsed = now - lastUpdateCheckTime
            if ((elapsed >= updateCheckIntervalMs || lastUpdateCheckTime == 0L) && elapsed >= minRefreshIntervalMs) {
                refreshUpdates()
                lastUpdateCheckTime = now
            }
            autoRefreshJob = coroutineScope.launch {
                while (isActive) {
                    delay(updateCheckIntervalMs)
                    val current = System.currentTimeMillis()
                    if (current - lastUpdateCheckTime >= minRefreshIntervalMs) {
                        refreshUpdates()
                        lastUpdateCheckTime = current
                    }
                }
            }
        }
        // Disposing cancels the loop and detaches the observer so a composition that is gone no
        // longer triggers refreshes.
        onDispose {
            autoRefreshJob?.cancel()
            activity.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Branch order matters: the kernel, battery and soc branches match whatever currentSection
        // is, so the appTheme, dataBackup, backupData and restoreData sections after them are
        // shown only while none of those tabs is selected; they are opened from the tools tab,
        // whose branch comes last.
        when {
            currentSection == "ttl" -> TtlScreen(
                activity,
                { currentSection = "main" },
                snackbarHostState
            )
            // Each tweak sets isLoading on the main thread before launching, so the screen shows
            // the busy state at once; nothing in this handler sets it back to false, which is left
            // to the function that receives isLoadingState.
            currentSection == "settings" -> SettingsScreen(
                isLoading,
                animatorSetSuccess,
                processLimitSetSuccess,
                {
                    isLoading = true
                    coroutineScope.launch(Dispatchers.IO) {
                        applyAnimatorScales(snackbarHostState, isLoadingState, animatorSetSuccessState)
                    }
                },
                {
                    isLoading = true
                    coroutineScope.launch(Dispatchers.IO) {
                        applyProcessLimit(snackbarHostState, isLoadingState, processLimitSetSuccessState)
                    }
                },
                { currentSection = "density" },
                { currentSection = "main" }
            )
            // Back from density returns to settings, not to the main screen.
            currentSection == "density" -> DensityScreen(
                { currentSection = "settings" }
            )
            currentSection == "disableapp" -> DisableAppScreen(
                { currentSection = "main" }
            )
            currentSection == "cleardata" -> ClearAppDataScreen(
                { currentSection = "main" }
            )
            currentSection == "cscSelection" -> CSCSelectionScreen(
                { selectedCSC -> currentSection = "main" }
            )
            currentSection == "about" -> AboutScreen(
                { currentSection = "main" }
            )
            currentSection == "kernelFlash" -> KernelFlashScreen(
                activity,
                { currentSection = "main" },
                snackbarHostState
            )
            // Codes opens CSC selection, whose callback returns straight to the main screen rather
            // than to codes.
            currentSection == "codes" -> CodesScreen(
                isLoading,
                snackbarHostState,
                { currentSection = "cscSelection" },
                { currentSection = "main" }
            )
            // The title falls back to "Script" if none is set; a null output is passed while the
            // run is still going.
            currentSection == "script" -> ScriptScreen(
                scriptTitle ?: "Script",
                scriptOutput,
                {
                    currentSection = "main"
                    scriptOutput = null
                    scriptTitle = null
                }
            )
            selectedTab == "home" && currentSection == "main" -> HomeScreen(
                hasRootAccess,
                isLoading,
                snackbarHostState,
                updateInfo,
                updateMessage,
                { info: UpdateInfo ->
                    coroutineScope.launch {
                        isLoading = true
                        // installUpdate suspends until it returns, with the loading flag set, and
                        // the offer is cleared afterward so the update card goes away.
                        installUpdate(activity, info)
                        updateInfo = null
                        isLoading = false
                        snackbarHostState.showSnackbar("Update finished")
                    }
                },
                {
                    // The title is set and the old output cleared before switching screens, so the
                    // script screen opens empty; cancelling the previous job keeps an earlier run
                    // from writing its output over this one.
                    scriptTitle = "Route Hotspot to VPN"
                    scriptOutput = null
                    currentSection = "script"
                    scriptJob?.cancel()
                    scriptJob = coroutineScope.launch {
                        val output = runVpnScript(activity)
                        vpnScriptOutput = output
                        scriptOutput = output
                    }
                },
                {
                    // Same flow as the VPN script, with the result also kept in vpn2ScriptOutput.
                    scriptTitle = "Undo VPN Routes"
                    scriptOutput = null
                    currentSection = "script"
                    scriptJob?.cancel()
                    scriptJob = coroutineScope.launch {
                        val output = runVpn2Script(activity)
                        vpn2ScriptOutput = output
                        scriptOutput = output
                    }
                },
                {
                    // This run writes only to the shared script output.
                    scriptTitle = "Extra Tweaks"
                    scriptOutput = null
                    currentSection = "script"
                    scriptJob?.cancel()
                    scriptJob = coroutineScope.launch {
                        scriptOutput = runKernelScript(activity)
                    }
                },
                { currentSection = "about" },
                { refreshUpdates() },
                Modifier.fillMaxSize()
            )
            // The kernel tab hosts two screens switched by showWakelockBlocker; back from
            // KernelScreen goes to the home tab.
            selectedTab == "kernel" -> {
                if (showWakelockBlocker) {
                    BoefflaWakelockBlockerScreen(
                        activity,
                        { showWakelockBlocker = false },
                        snackbarHostState
                    )
                } else {
                    KernelScreen(
                        activity,
                        { selectedTab = "home" },
                        { showWakelockBlocker = true },
                        snackbarHostState
                    )
                }
            }
            // Battery and SoC screens each return to the home tab on back.
            selectedTab == "battery" -> BatteryScreen(
                activity,
                { selectedTab = "home" },
                snackbarHostState
            )
            selectedTab == "soc" -> SoCScreen(
                activity,
                { selectedTab = "home" },
                snackbarHostState
            )
            // The theme is saved first, then recreate() rebuilds the activity; values held with
            // remember, including every state above, start over in the new instance.
            currentSection == "appTheme" -> AppThemeScreen(
                { currentSection = "main" },
                { theme: AppTheme ->
                    ThemePreferences.setSelectedTheme(activity, theme)
                    // Restart the activity so the new theme is applied
                    activity.recreate()
                }
            )
            // Back from the data backup menu clears both logs and all four counters, whatever the
            // running flags are.
            currentSection == "dataBackup" -> DataBackupScreen(
                {
                    currentSection = "main"
                    backupLog = emptyList()
                    restoreLog = emptyList()
                    backupProgress = 0
                    backupTotal = 0
                    restoreProgress = 0
                    restoreTotal = 0
                },
                { currentSection = "backupData" },
                { currentSection = "restoreData" }
            )
            // The activity's lifecycleScope is passed rather than the composition scope, so
            // coroutines the screen starts in it are not cancelled when this branch leaves
            // composition.
            currentSection == "backupData" -> BackupDataScreen(
                activity,
                activity.lifecycleScope,
                backupProgress,
                backupTotal,
                backupLog,
                isBackupRunning,
                { progress, total ->
                    backupProgress = progress
                    // Progress and total are written together from one callback so the screen
                    // never pairs a new progress with an old total.
                    backupTotal = total
                },
                { backupLog = it },
                { isBackupRunning = it },
                {
                    // Going back clears this log and progress, unless the backup is still running.
                    currentSection = "dataBackup"
                    if (!isBackupRunning) {
                        backupLog = emptyList()
                        backupProgress = 0
                        backupTotal = 0
                    }
                },
                snackbarHostState
            )
            // Restore mirrors backup: state is hoisted here and the run uses the activity's
            // lifecycleScope.
            currentSection == "restoreData" -> RestoreDataScreen(
                activity,
                activity.lifecycleScope,
                restoreProgress,
                restoreTotal,
                restoreLog,
                isRestoreRunning,
                { progress, total ->
                    restoreProgress = progress
                    restoreTotal = total
                },
                { restoreLog = it },
                { isRestoreRunning = it },
                {
                    // As with backup, the restore log and counters are kept while a restore is
                    // still running.
                    currentSection = "dataBackup"
                    if (!isRestoreRunning) {
                        restoreLog = emptyList()
                        restoreProgress = 0
                        restoreTotal = 0
                    }
                },
                snackbarHostState
            )
            // The tools tab uses the second apply variants, with the same loading pattern and the
            // same success flags as the settings screen.
            selectedTab == "tools" -> ToolsScreen(
                isLoading,
                animatorSetSuccess,
                processLimitSetSuccess,
                snackbarHostState,
                {
                    isLoading = true
                    coroutineScope.launch(Dispatchers.IO) {
                        applyAnimatorScalesSecond(snackbarHostState, isLoadingState, animatorSetSuccessState)
                    }
                },
                {
                    isLoading = true
                    coroutineScope.launch(Dispatchers.IO) {
                        applyProcessLimitSecond(snackbarHostState, isLoadingState, processLimitSetSuccessState)
                    }
                },
                { currentSection = "ttl" },
                { currentSection = "disableapp" },
                { currentSection = "cleardata" },
                { currentSection = "settings" },
                { currentSection = "kernelFlash" },
                { currentSection = "codes" },
                { currentSection = "appTheme" },
                { currentSection = "dataBackup" }
            )
        }

        // Bottom navigation bar at the bottom of the screen
        if (currentSection == "main") {
            // Example: 411 dp wide gives 411 / 360 = 1.14, so labels are about 13.7 sp; 280 dp
            // gives 0.78, clamped to 0.8 for 9.6 sp; 720 dp gives 2.0, clamped to 1.5 for 18 sp.
            val screenWidthDp = LocalConfiguration.current.screenWidthDp
            val baseTextSizeSp = 12f
            val scaleFactor = (screenWidthDp / 360f).coerceIn(0.8f, 1.5f)
            val adaptiveTextSizeSp = (baseTextSizeSp * scaleFactor).sp
            
            // The Box stacks its children, so the bar is drawn over the bottom edge of the tab
            // content instead of taking space from it.
            NavigationBar(
                modifier = Modifier.align(Alignment.BottomCenter)
            ) {
                // Each item sets currentSection back to main together with its tab, so a tab click
                // always shows that tab's own screen.
                NavigationBarItem(
                    selected = selectedTab == "home",
                    onClick = {
                        selectedTab = "home"
                        currentSection = "main"
                    },
                    icon = { Icon(Icons.Filled.Home, contentDescription = "Home") },
                    label = {
                        Text(
                            "Home", 
                            fontWeight = FontWeight.Normal, 
                            fontSize = adaptiveTextSizeSp
                        )
                    }
                )
                // The kernel item leaves showWakelockBlocker unchanged.
                NavigationBarItem(
                    selected = selectedTab == "kernel",
                    onClick = {
                        selectedTab = "kernel"
                        currentSection = "main"
                    },
                    icon = { Icon(Icons.Filled.Settings, contentDescription = "Kernel") },
                    label = {
                        Text(
                            "Kernel",
                            fontWeight = FontWeight.Normal,
                            fontSize = adaptiveTextSizeSp
                        )
                    }
                )
                NavigationBarItem(
                    selected = selectedTab == "battery",
                    onClick = {
                        selectedTab = "battery"
                        currentSection = "main"
                    },
                    icon = { Icon(Icons.Filled.BatteryFull, contentDescription = "Battery") },
                    label = {
                        Text(
                            "Battery",
                            fontWeight = FontWeight.Normal,
                            fontSize = adaptiveTextSizeSp
                        )
                    }
                )
                NavigationBarItem(
                    selected = selectedTab == "soc",
                    onClick = {
                        selectedTab = "soc"
                        currentSection = "main"
                    },
                    icon = { Icon(Icons.Filled.Memory, contentDescription = "SOC") },
                    label = {
                        Text(
                            "SOC",
                            fontWeight = FontWeight.Normal,
                            fontSize = adaptiveTextSizeSp
                        )
                    }
                )
                NavigationBarItem(
                    selected = selectedTab == "tools",
                    onClick = {
                        selectedTab = "tools"
                        currentSection = "main"
                    },
                    icon = { Icon(Icons.Filled.Build, contentDescription = "Tools") },
                    label = {
                        Text(
                            "Tools",
                            fontWeight = FontWeight.Normal,
                            fontSize = adaptiveTextSizeSp
                        )
                    }
                )
            }
        }
    }
}
