/*
 * Offers the backup and restore entry buttons, and a backup screen where the user picks a
 * destination and the folders to save. The destination is internal storage or a document tree the
 * user chooses. The backup screen does not own progress, log or running state: it reports them
 * through onProgressChange, onOutputChange and onBackingUpChange and redraws from the values
 * passed back. Starting a run creates two unlimited channels, launches a collector for each, and
 * hands both channels to backupAndReport. runBackup checks for root, counts files, writes one tar
 * per folder as root and, for a tree destination, copies each tar in from the app cache.
 */
package com.bk.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.documentfile.provider.DocumentFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

// The folders that can be backed up: the ones RestoreDataScreen restores, each to <name>.tar.
private val BACKUP_NAMES = RESTORE_TARGET_NAMES + ONE_PLUS_TAR_BASENAME

/**
 * Only routes: the two buttons call onBackup and onRestore, and nothing runs here.
 */
@Composable
fun DataBackupScreen(onBack: () -> Unit, onBackup: () -> Unit, onRestore: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = DataBackupTitle,
                navigationIcon = { IconButton(onClick = onBack, content = DataBackupBackIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            val colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
            Button(onClick = onBackup, modifier = Modifier.fillMaxWidth().height(56.dp), colors = colors, content = BackupDataButtonLabel)
            Button(onClick = onRestore, modifier = Modifier.fillMaxWidth().height(56.dp), colors = colors, content = RestoreDataButtonLabel)
        }
    }
}

/**
 * Destination and folder choices live in remember state, so they reset when the screen leaves
 * composition. Progress, log and the running flag come from the caller, so they survive it. The
 * button checks its inputs and shows a snackbar instead of starting when something is missing.
 */
@Composable
fun BackupDataScreen(
    context: Context,
    backgroundScope: CoroutineScope,
    processedFiles: Int,
    totalFiles: Int,
    outputLines: List<String>,
    backingUp: Boolean,
    onProgressChange: (Int, Int) -> Unit,
    onOutputChange: (List<String>) -> Unit,
    onBackingUpChange: (Boolean) -> Unit,
    onBack: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    // These two are kept as MutableState objects, not delegated, because backupAndReport receives
    // the states themselves.
    val useInternalStorage = remember { mutableStateOf(true) }
    val externalTreeUri = remember { mutableStateOf<Uri?>(null) }
    var externalFolderName by remember { mutableStateOf<String?>(null) }
    var selectedFolders by remember { mutableStateOf<Set<String>>(emptySet()) }
    val cardScrollState = rememberScrollState()

    // The picker returns null when cancelled, which leaves the previous choice in place.
    val treeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            // Persisting both read and write grants keeps access to the tree after this result, so
            // the uri still works when the backup runs later.
            context.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
            externalTreeUri.value = uri
            // A tree whose name cannot be read still shows as chosen, under a generic label.
            externalFolderName = DocumentFile.fromTreeUri(context, uri)?.name ?: "Selected folder"
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            TopAppBar(
                title = {
                    Text("Backup Data", fontFamily = FontFamily.Default, fontSize = 28.sp, fontWeight = FontWeight.Light)
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = MaterialTheme.colorScheme.primary,
                ),
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("DataBackup destination", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = useInternalStorage.value, onClick = { useInternalStorage.value = true })
                Text("Internal storage ($SOURCE_BASE/$DATA_BACKUP_FOLDER)")
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = !useInternalStorage.value, onClick = { useInternalStorage.value = false })
                Text("External storage")
            }
            if (!useInternalStorage.value) {
                OutlinedButton(onClick = { treeLauncher.launch(null) }, modifier = Modifier.fillMaxWidth()) {
                    Text(externalFolderName?.let { "Selected: $it" } ?: "Select backup folder")
                }
            }
            HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
            Text("Select data to backup", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
            Text(
                "Saved as <name>.tar in $DATA_BACKUP_FOLDER/",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(4.dp))
            // Rows follow BACKUP_NAMES order. toggle assigns a new set with the name added or
            // removed, which triggers recomposition.
            BACKUP_NAMES.forEach { name ->
                val checked = selectedFolders.contains(name)
                // The ONE_PLUS_TAR_BASENAME entry shows its label, but its tar keeps the base
                // name.
                val displayName = if (name == ONE_PLUS_TAR_BASENAME) ONE_PLUS_DISPLAY_LABEL else name
                val toggle = { selectedFolders = if (checked) selectedFolders - name else selectedFolders + name }
                Row(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = toggle),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(checked = checked, onCheckedChange = { toggle() })
                    // The row shows the source path each tar is made from, using the same
                    // tarNameToRestorePath mapping that runBackup uses.
                    Text("$displayName ← $SOURCE_BASE/${tarNameToRestorePath(name)}", style = MaterialTheme.typography.bodyLarge)
                }
            }
            Spacer(Modifier.height(16.dp))
            if (backingUp) {
                Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // totalFiles is 0 from the reset at start until counting reports a total, so
                    // the bar stays hidden and the text reads "Counting files…" meanwhile. With 30
                    // of 120 files processed, the bar is a quarter full.
                    if (totalFiles > 0) {
                        LinearProgressIndicator(
                            progress = { processedFiles.toFloat() / totalFiles },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    Text(
                        text = if (totalFiles > 0) "$processedFiles / $totalFiles files" else "Counting files…",
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Medium,
                    )
                }
                Spacer(Modifier.height(12.dp))
            }
            // The log card stays after a run for as long as outputLines is non-empty; this screen
            // clears the log only when it starts a new run.
            if (backingUp || outputLines.isNotEmpty()) {
                Text(
                    if (backingUp) "Backup progress…" else "Backup complete",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))
                Card(
                    modifier = Modifier.fillMaxWidth().height(220.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
                ) {
                    // The effect is keyed on the line count, so each new line restarts it. The
                    // card has its own scroll state, separate from the page's scroll.
                    LaunchedEffect(outputLines.size) {
                        // Keep the newest log line in view
                        if (outputLines.isNotEmpty()) cardScrollState.animateScrollTo(cardScrollState.maxValue)
                    }
                    SelectionContainer {
                        Column(modifier = Modifier.fillMaxSize().verticalScroll(cardScrollState).padding(12.dp)) {
                            // Between the reset and the first log line, the card shows a
                            // placeholder instead of an empty box.
                            if (outputLines.isEmpty() && backingUp) {
                                Text(
                                    "Starting backup…",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            } else {
                                outputLines.forEach { line ->
                                    Text(
                                        text = line,
                                        modifier = Modifier.padding(vertical = 2.dp),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        fontSize = 12.sp,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                            }
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
            }
            Button(
                onClick = {
                    when {
                        // Checks run in order: no folders first, then an external destination with
                        // no tree chosen. Either one only posts a snackbar on backgroundScope.
                        selectedFolders.isEmpty() -> backgroundScope.launch { showNoFolderSelectedSnackbar(snackbarHostState) }
                        !useInternalStorage.value && externalTreeUri.value == null ->
                            backgroundScope.launch { showNoExternalFolderSnackbar(snackbarHostState) }
                        else -> {
                            // The running flag, zero progress and empty log are set before any
                            // coroutine starts, so values from an earlier run never show. Both
                            // channels are unlimited, so sends into them never wait for the
                            // collectors.
                            onBackingUpChange(true)
                            onProgressChange(0, 0)
                            onOutputChange(emptyList())
                            val progressChannel = Channel<Pair<Int, Int>>(Channel.UNLIMITED)
                            val logChannel = Channel<String>(Channel.UNLIMITED)
                            backgroundScope.launch { collectProgress(progressChannel, onProgressChange) }
                            backgroundScope.launch { collectLog(logChannel, onOutputChange) }
                            backgroundScope.launch {
                                // Filtering BACKUP_NAMES keeps its fixed order, not the order in
                                // which boxes were ticked.
                                backupAndReport(
                                    progressChannel,
                                    logChannel,
                                    context,
                                    BACKUP_NAMES.filter { it in selectedFolders },
                                    useInternalStorage,
                                    externalTreeUri,
                                    onBackingUpChange,
                                    snackbarHostState,
                                )
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                enabled = !backingUp,
            ) {
                // The button is disabled while backingUp is true, which blocks a second run; the
                // spinner and label follow the same flag.
                if (backingUp) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = MaterialTheme.colorScheme.onPrimary)
                    Spacer(Modifier.width(8.dp))
                }
                Text(if (backingUp) "Backing up…" else "Backup", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Counts regular files under path as the non-blank lines that find prints as root, with find's
 * errors discarded. Three printed lines give 3, and a failed command counts 0.
 */
private fun runRootCountFiles(path: String): Int {
    val (ok, out) = runRootCommand("find \"$path\" -type f 2>/dev/null")
    if (!ok) return 0
    return out.lines().count { it.isNotBlank() }
}

/**
 * Writes one <name>.tar per selected folder with tar as root, its entries named from the storage
 * root (as runRestore extracts them there), into DataBackup of internal storage, or through the
 * app's cache into DataBackup of the chosen folder.
 */
fun runBackup(
    context: Context,
    selectedNames: List<String>,
    useInternalStorage: Boolean,
    externalTreeUri: Uri?,
    onProgress: (Int, Int) -> Unit,
    onLog: (String) -> Unit,
): Boolean {
    // The whole body is inside try, so any exception, including the IOExceptions thrown below, is
    // logged as an error and returns false.
    return try {
        val (rootOk, rootId) = runRootCommand("id")
        // Root is accepted only when id succeeds and prints uid=0 or (root); otherwise the run
        // stops before anything is written.
        if (!rootOk || (!rootId.contains("uid=0") && !rootId.contains("(root)"))) {
            onLog("Error: Root access required. Grant root and try again. (id: $rootId)")
            return false
        }
        onLog("Starting backup…")
        onLog("Using root for backup (uid=0)")
        val externalDir = if (useInternalStorage) null else {
            // If there is no tree uri, or it cannot be opened, the run returns false here.
            val treeDoc = externalTreeUri?.let { DocumentFile.fromTreeUri(context, it) } ?: return false
            // An existing DataBackup folder in the tree is reused; otherwise one is created.
            treeDoc.findFile(DATA_BACKUP_FOLDER) ?: treeDoc.createDirectory(DATA_BACKUP_FOLDER)
                ?: throw IOException("Cannot create $DATA_BACKUP_FOLDER in ${treeDoc.name}")
        }
        val cacheDir = File(context.cacheDir, "backup")
        // For internal storage, tar writes straight into storage. For a tree, tar writes into
        // cache/backup first, because the tree is reached through the content resolver, not a file
        // path.
        val tarDir = if (externalDir == null) "$SOURCE_BASE/$DATA_BACKUP_FOLDER" else cacheDir.apply { mkdirs() }.absolutePath
        onLog("Destination: ${externalDir?.uri ?: tarDir}")

        // Counting comes before any tar, so the total is known for the progress bar. associateWith
        // keeps selectedNames order for the loop below.
        val counts = selectedNames.associateWith { runRootCountFiles("$SOURCE_BASE/${tarNameToRestorePath(it)}") }
        val totalFiles = counts.values.sum()
        onProgress(0, totalFiles)
        onLog("Total files: $totalFiles")

        // Creates the tar folder as root, whichever of the two destinations was chosen.
        runRootCommand("mkdir -p \"$tarDir\"")
        var processed = 0
        for ((name, count) in counts) {
            val relPath = tarNameToRestorePath(name)
            // A missing source folder is skipped with a log line, and processed does not advance
            // for it.
            if (!runRootCommand("test -d \"$SOURCE_BASE/$relPath\"").first) {
                onLog("Skipping $name: $SOURCE_BASE/$relPath not found")
                continue
            }
            onLog("Backing up $name to $name.tar (su -c tar -cf)…")
            val tarPath = "$tarDir/$name.tar"
            // With -C SOURCE_BASE and a relative path, entries are stored as relPath/..., so
            // extracting at SOURCE_BASE recreates the folder. 2>&1 puts tar's errors into the
            // output used in the exception.
            val (tarOk, tarOut) = runRootCommand("tar -cf \"$tarPath\" -C \"$SOURCE_BASE\" \"$relPath\" 2>&1")
            if (!tarOk) throw IOException("tar failed for $name: $tarOut")
            if (externalDir != null) {
                // An older tar with the same name is deleted first, because createFile may
                // otherwise pick a different name.
                externalDir.findFile("$name.tar")?.delete()
                val doc = externalDir.createFile("application/x-tar", "$name.tar") ?: throw IOException("Cannot create $name.tar")
                val output = context.contentResolver.openOutputStream(doc.uri) ?: throw IOException("Cannot write $name.tar")
                // Copies in 256 KiB chunks; use closes both streams even when the copy throws.
                output.use { out -> File(tarPath).inputStream().use { it.copyTo(out, bufferSize = 256 * 1024) } }
                // The cached tar is removed once copied, so the cache holds at most one tar at a
                // time.
                File(tarPath).delete()
            }
            // Progress advances one whole folder at a time: with counts 100 and 50, it goes 0/150,
            // then 100/150, then 150/150.
            processed += count
            onProgress(processed, totalFiles)
            onLog("Completed $name ($count files, root)")
        }
        // Cleanup happens only on success, because an exception jumps straight to the catch.
        cacheDir.deleteRecursively()
        true
    } catch (e: Exception) {
        onLog("Error: ${e.message}")
        false
    }
}
