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

@Composable fun KernelFlashScreen(activity: MainActivity, onBack: () -> Unit, snackbarHostState: SnackbarHostState) {}
@Composable fun CodesScreen(isLoading: Boolean, snackbarHostState: SnackbarHostState, onCsc: () -> Unit, onBack: () -> Unit) {}
@Composable fun CSCSelectionScreen(onSelected: (String) -> Unit) {}
@Composable fun DataBackupScreen(onBack: () -> Unit, onBackup: () -> Unit, onRestore: () -> Unit) {}
@Composable fun BackupDataScreen(
    context: Context, backgroundScope: CoroutineScope, processedFiles: Int, totalFiles: Int, outputLines: List<String>,
    backingUp: Boolean, onProgressChange: (Int, Int) -> Unit, onOutputChange: (List<String>) -> Unit,
    onBackingUpChange: (Boolean) -> Unit, onBack: () -> Unit, snackbarHostState: SnackbarHostState,
) {}
suspend fun runServiceModeCommand(command: String): String = TODO()
suspend fun installKernelFromLocalFile(context: Context, file: File, onLog: suspend (String) -> Unit): String = TODO()
suspend fun backupBootImg(context: Context, fileName: String): String = TODO()
fun runBackup(
    context: Context, selectedNames: List<String>, useInternalStorage: Boolean, externalTreeUri: Uri?,
    onProgress: (Int, Int) -> Unit, onLog: (String) -> Unit
): Boolean = TODO()
