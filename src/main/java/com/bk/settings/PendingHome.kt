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

fun copyVpnScriptIfNeeded(context: Context) {}
fun copyVpn2ScriptIfNeeded(context: Context) {}
fun copyKernelScriptIfNeeded(context: Context) {}
suspend fun checkRootAccess(): Boolean = false
suspend fun checkForUpdates(activity: MainActivity): UpdateInfo? = null
suspend fun loadUpdateMessage(activity: MainActivity): String? = null
suspend fun installUpdate(activity: MainActivity, info: UpdateInfo): DownloadResult = TODO()
suspend fun runVpnScript(activity: MainActivity): String = TODO()
suspend fun runVpn2Script(activity: MainActivity): String = TODO()
suspend fun runKernelScript(activity: MainActivity): String = TODO()
@Composable fun ScriptScreen(title: String, output: String?, onBack: () -> Unit) {}
@Composable fun AboutScreen(onBack: () -> Unit) {}
@Composable fun SupportCard() {}
@Composable fun RebootMenuButton() {}
@Composable fun HomeScreen(
    hasRootAccess: Boolean = false, showSettingsSheet: Boolean = false, snackbarHostState: SnackbarHostState,
    updateInfo: UpdateInfo? = null, updateMessage: String? = null, onInstall: (UpdateInfo) -> Unit = {},
    onRouteVpn: () -> Unit = {}, onUndoVpn: () -> Unit = {}, onExtraTweaks: () -> Unit = {},
    onAbout: () -> Unit = {}, onRefresh: () -> Unit = {}, modifier: Modifier = Modifier,
    darkThemeEnabled: Boolean = false, dynamicColor: Boolean = false
) {}
suspend fun checkForUpdate(activity: MainActivity, cb: (UpdateInfo?) -> Unit) {}
suspend fun checkForKernelUpdateInMainActivity(activity: MainActivity, cb: (String?) -> Unit) {}
suspend fun downloadAndInstallUpdate(activity: MainActivity, info: UpdateInfo): DownloadResult = TODO()
suspend fun installApk(context: Context, file: File) {}
suspend fun refreshUpdates(scope: CoroutineScope, activity: MainActivity, update: MutableState<UpdateInfo?>, kernelUpdate: MutableState<String?>) {}
// The release feed (Home owns it; the Kernel tab uses these two as well).
fun releasesUrl(context: Context): String = ""
data class KernelRelease(val version: String, val releasesUrl: String, val fileName: String)
suspend fun checkKernelUpdate(context: Context): KernelRelease? = null
