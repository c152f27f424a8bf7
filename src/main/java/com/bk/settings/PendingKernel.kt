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

@Composable fun KernelScreen(activity: MainActivity, onBack: () -> Unit, onWakelockBlocker: () -> Unit, snackbarHostState: SnackbarHostState) {}
@Composable fun BoefflaWakelockBlockerScreen(activity: MainActivity, onBack: () -> Unit, snackbarHostState: SnackbarHostState) {}
fun block(scope: CoroutineScope, wakelockInfo: MutableState<List<WakeLockInfo>>, snackbarHostState: SnackbarHostState, name: String) {}
fun allow(scope: CoroutineScope, wakelockInfo: MutableState<List<WakeLockInfo>>, snackbarHostState: SnackbarHostState, name: String) {}
suspend fun installKernel(context: Context, fileName: String, releasesUrl: String, onLog: suspend (String) -> Unit): String = TODO()
fun exportLogsToDownloads(context: Context, lines: List<String>): String = TODO()
