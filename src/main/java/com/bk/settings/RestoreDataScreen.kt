/*
 * Lists backup tar archives from a DataBackup folder, either on internal storage through a root
 * `ls` or inside a folder the user picks with the system document picker, and restores the ticked
 * ones under SOURCE_BASE. Only names on a fixed allow-list are offered. The Restore button runs
 * runRestore on the IO dispatcher. runRestore checks for root, counts entries to get a total, then
 * extracts each archive with a root `tar`. If the shell tar reports corruption, it extracts in
 * Java into the app cache and copies the result into place with a root `cp`. Progress and log
 * lines travel through two unbounded channels to callbacks, because processedFiles, totalFiles,
 * outputLines and restoring belong to the caller.
 */
package com.bk.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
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
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream

/**
 * Name of the folder searched for archives, both directly under SOURCE_BASE and inside a picked
 * document tree.
 */
const val DATA_BACKUP_FOLDER = "DataBackup"
const val ONE_PLUS_DISPLAY_LABEL = "Backup and Restore"
private const val ONE_PLUS_RESTORE_PATH = "Android/data/com.oneplus.backuprestore"
const val ONE_PLUS_TAR_BASENAME = "Android_data_com.oneplus.backuprestore"
/**
 * Serves as both the internal location of DataBackup and the extraction root, since every tar call
 * uses `-C` with it. Entry paths inside an archive are therefore resolved relative to this
 * directory.
 */
const val SOURCE_BASE = "/storage/emulated/0"
/**
 * Base names, without `.tar`, that may be restored; together with ONE_PLUS_TAR_BASENAME they form
 * the whole allow-list.
 */
val RESTORE_TARGET_NAMES = listOf("DCIM", "Download", "Music", "Pictures")

/**
 * Filter used by both folder loaders. For example, `Movies.tar` becomes `Movies`, which is not on
 * the list and so is dropped, while `DCIM` is kept.
 */
private fun isAllowedRestoreName(name: String): Boolean {
    return name in RESTORE_TARGET_NAMES || name == ONE_PLUS_TAR_BASENAME
}

// The OnePlus backup tar is named with underscores; it restores into its real data path.
fun tarNameToRestorePath(name: String): String {
    // For example, `DCIM` maps to `DCIM`, and ONE_PLUS_TAR_BASENAME maps to ONE_PLUS_RESTORE_PATH,
    // a nested path.
    return if (name == ONE_PLUS_TAR_BASENAME) ONE_PLUS_RESTORE_PATH else name
}

// Runs a command through su; returns success and the combined stdout/stderr output.
fun runRootCommand(cmd: String): Pair<Boolean, String> {
    // The whole command goes to `su -c` as a single argument, so the root shell parses its quotes,
    // redirections and `2>&1`.
    return try {
        val process = Runtime.getRuntime().exec(arrayOf("su", "-c", cmd))
        var stdout = ""
        var stderr = ""
        // Each stream is drained on its own thread, so a full pipe on one stream cannot stall the
        // process while the other is being read. waitFor is called only after both threads have
        // finished.
        val outThread = Thread { stdout = process.inputStream.bufferedReader().readText() }
        val errThread = Thread { stderr = process.errorStream.bufferedReader().readText() }
        outThread.start()
        errThread.start()
        outThread.join()
        errThread.join()
        val exitCode = process.waitFor()
        // Stdout comes first and stderr after it; the two are concatenated, not interleaved in
        // time.
        val output = (stdout + stderr).trim()
        // A failure with no output becomes, for example, `exit 1`, so callers that log the text
        // still show something. A success with no output yields an empty string.
        Pair(exitCode == 0, output.ifEmpty { if (exitCode != 0) "exit $exitCode" else "" })
    } catch (e: Exception) {
        // Exceptions such as a missing `su` binary are reported as a failure carrying the
        // exception message.
        Pair(false, e.message ?: "exec failed")
    }
}

/**
 * Renders the hoisted restore state and changes it only through the on…Change callbacks.
 * Everything about choosing the source and the items is local remembered state.
 */
@Composable
fun RestoreDataScreen(
    context: Context,
    backgroundScope: CoroutineScope,
    processedFiles: Int,
    totalFiles: Int,
    outputLines: List<String>,
    restoring: Boolean,
    onProgressChange: (Int, Int) -> Unit,
    onOutputChange: (List<String>) -> Unit,
    onRestoringChange: (Boolean) -> Unit,
    onBack: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    BackHandler(enabled = false, onBack = onBack)
    var useInternalStorage by remember { mutableStateOf(true) }
    var externalTreeUri by remember { mutableStateOf<Uri?>(null) }
    var externalFolderName by remember { mutableStateOf<String?>(null) }
    // Holds archive base names without `.tar`, already filtered by isAllowedRestoreName.
    var availableFolders by remember { mutableStateOf<List<String>>(emptyList()) }
    var selectedFolders by remember { mutableStateOf<Set<String>>(emptySet()) }
    // Separates "not loaded yet" from "loaded and empty", so the "No backup .tar files" message
    // appears only after a load has finished.
    var foldersLoaded by remember { mutableStateOf(false) }
    val cardScrollState = rememberScrollState()

    // The read and write grant is persisted so the tree URI stays usable after this screen closes.
    // Setting externalTreeUri also restarts the LaunchedEffect below, which loads the same folder
    // again on the IO dispatcher.
    val treeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            context.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
            externalTreeUri = uri
            // The label falls back to "Selected folder" when the tree document has no name.
            externalFolderName = DocumentFile.fromTreeUri(context, uri)?.name ?: "Selected folder"
            backgroundScope.launch {
                val folders = loadBackupFoldersFromUri(context, uri)
                availableFolders = folders
                foldersLoaded = true
            }
        }
    }

    // Keyed on both the source and the tree URI. Switching the radio buttons or picking a new
    // folder cancels the previous load and starts a new one.
    LaunchedEffect(useInternalStorage, externalTreeUri) {
        if (useInternalStorage) {
            val folders = withContext(Dispatchers.IO) { loadBackupFoldersInternal() }
            availableFolders = folders
            foldersLoaded = true
        } else {
            val uri = externalTreeUri
            if (uri != null) {
                val folders = withContext(Dispatchers.IO) { loadBackupFoldersFromUri(context, uri) }
                availableFolders = folders
                foldersLoaded = true
            } else {
                // External mode with no folder picked shows no list and no empty message, because
                // foldersLoaded stays false.
                availableFolders = emptyList()
                foldersLoaded = false
            }
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "Restore Data",
                        fontFamily = FontFamily.Default,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Light,
                    )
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
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                "DataBackup source",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(
                    selected = useInternalStorage,
                    onClick = { useInternalStorage = true },
                )
                Text("Internal storage (/storage/emulated/0/DataBackup)")
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(
                    selected = !useInternalStorage,
                    onClick = { useInternalStorage = false },
                )
                Text("External storage")
            }
            if (!useInternalStorage) {
                // The folder picker appears only in external mode. Passing null to launch gives
                // the picker no starting location.
                OutlinedButton(
                    onClick = { treeLauncher.launch(null) },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        externalFolderName?.let { "Selected: $it" } ?: "Select DataBackup folder",
                    )
                }
            }
            // A non-empty list shows the checkboxes; an empty list shows the message only after a
            // finished load.
            if (availableFolders.isNotEmpty()) {
                HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                Text(
                    "Select data to restore",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                )
                Text(
                    "Restore to $SOURCE_BASE/",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(4.dp))
                availableFolders.forEach { name ->
                    val checked = selectedFolders.contains(name)
                    // The ONE_PLUS_TAR_BASENAME archive is shown under its display label instead
                    // of its file name.
                    val displayName = if (name == ONE_PLUS_TAR_BASENAME) ONE_PLUS_DISPLAY_LABEL else name
                    val relPath = tarNameToRestorePath(name)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Tapping the row and tapping the checkbox toggle the same Set, so
                                // a name can never be selected twice.
                                selectedFolders = if (checked) selectedFolders - name else selectedFolders + name
                            },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Checkbox(
                            checked = checked,
                            onCheckedChange = {
                                selectedFolders = if (checked) selectedFolders - name else selectedFolders + name
                            },
                        )
                        Text(
                            "$displayName → $SOURCE_BASE/$relPath",
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }
            } else if (foldersLoaded) {
                Text(
                    "No backup .tar files found in DataBackup.",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.height(16.dp))
            if (restoring) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // The determinate bar appears only once a total is known. Until counting ends,
                    // or if every archive counts zero entries, totalFiles stays 0 and the text
                    // reads "Counting files…".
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
            // The log card stays visible after a restore while outputLines still holds lines, and
            // its title switches to "Restore complete" whatever the result was.
            if (restoring || outputLines.isNotEmpty()) {
                Text(
                    if (restoring) "Restore progress…" else "Restore complete",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(220.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
                ) {
                    // Keyed on the line count, so every appended line scrolls the card to its
                    // maximum offset.
                    LaunchedEffect(outputLines.size) {
                        // Keep the newest log line in view
                        if (outputLines.isNotEmpty()) {
                            cardScrollState.animateScrollTo(cardScrollState.maxValue)
                        }
                    }
                    SelectionContainer {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(cardScrollState)
                                .padding(12.dp),
                        ) {
                            if (outputLines.isEmpty() && restoring) {
                                Text(
                                    "Starting restore…",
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
                        // These guards report through the snackbar and start nothing.
                        selectedFolders.isEmpty() -> backgroundScope.launch {
                            snackbarHostState.showSnackbar("Select at least one item to restore")
                        }
                        !useInternalStorage && externalTreeUri == null -> backgroundScope.launch {
                            snackbarHostState.showSnackbar("Select the DataBackup folder first")
                        }
                        else -> {
                            // The shared state is reset before any worker starts: restoring is
                            // set, the progress becomes 0/0 and the log is cleared.
                            onRestoringChange(true)
                            onProgressChange(0, 0)
                            onOutputChange(emptyList())

                            // Unlimited channels let trySend from the IO worker always succeed
                            // without suspending. The two consumer coroutines below then deliver
                            // progress and log lines in the order they were sent.
                            val progressChannel = Channel<Pair<Int, Int>>(Channel.UNLIMITED)
                            val logChannel = Channel<String>(Channel.UNLIMITED)
                            backgroundScope.launch {
                                for ((processed, total) in progressChannel) {
                                    onProgressChange(processed, total)
                                }
                            }
                            backgroundScope.launch {
                                // The full log is accumulated here, and a fresh copy is passed on
                                // each time so observers receive a new list instance.
                                val lines = mutableListOf<String>()
                                for (line in logChannel) {
                                    lines.add(line)
                                    onOutputChange(lines.toList())
                                }
                            }
                            backgroundScope.launch {
                                // selectedFolders is copied with toList when the click runs, so
                                // later ticks do not affect a restore already in progress.
                                val success = withContext(Dispatchers.IO) {
                                    runRestore(
                                        context,
                                        selectedFolders.toList(),
                                        useInternalStorage,
                                        externalTreeUri,
                                        onProgress = { processed, total -> progressChannel.trySend(processed to total) },
                                        onLog = { logChannel.trySend(it) },
                                    )
                                }
                                // runRestore has returned, so no more sends can happen. Closing
                                // the channels ends both consumer loops once they have drained
                                // what is already buffered.
                                progressChannel.close()
                                logChannel.close()
                                // restoring can turn false while the consumer coroutines are still
                                // delivering the last buffered items.
                                onRestoringChange(false)
                                snackbarHostState.showSnackbar(if (success) "Restore complete" else "Restore failed")
                            }
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = !restoring && !(selectedFolders.isEmpty() && !restoring),
            ) {
                if (restoring) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                    Spacer(Modifier.width(8.dp))
                }
                Text(
                    if (restoring) "Restoring…" else "Restore (force copy)",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Counts non-directory entries by streaming through the archive with commons-compress in lenient
 * mode. This counting rule matches how the external branch measures both its total and its
 * per-archive progress.
 */
@Throws(IOException::class)
private fun countTarFileEntries(input: InputStream): Int {
    return try {
        TarArchiveInputStream(input, true).use { tarIn ->
            var count = 0
            var entry: TarArchiveEntry? = tarIn.nextTarEntry
            while (entry != null) {
                if (!entry.isDirectory) count++
                entry = tarIn.nextTarEntry
            }
            count
        }
    } catch (e: Exception) {
        // A "Truncated" failure turns the whole count for that archive into 0, discarding entries
        // already counted. Any other exception is rethrown to the caller.
        if (e.message?.contains("Truncated", ignoreCase = true) == true) return 0
        throw e
    }
}

/**
 * Counts lines of `tar -tvf`, which lists directories as well as files. For example, an archive
 * holding `DCIM/` and `DCIM/a.jpg` yields 2 here but 1 from countTarFileEntries. A failed command
 * yields 0.
 */
private fun runRootCountTarEntries(tarPath: String): Int {
    val (ok, out) = runRootCommand("tar -tvf \"$tarPath\" 2>/dev/null")
    if (!ok) return 0
    return out.lines().count { it.isNotBlank() }
}

fun loadBackupFoldersInternal(): List<String> {
    // Lists DataBackup as root, so the folder is read even where the app itself may lack
    // permission. A missing folder or a failed `su` gives an empty list.
    val (ok, out) = runRootCommand("ls \"$SOURCE_BASE/$DATA_BACKUP_FOLDER/\" 2>/dev/null")
    if (!ok) return emptyList()
    // For example, the lines `DCIM.tar` and `notes.txt` become just `DCIM`.
    return out.lines()
        .map { it.trim() }
        .filter { it.endsWith(".tar") }
        .map { it.removeSuffix(".tar") }
        .filter(::isAllowedRestoreName)
}

fun loadBackupFoldersFromUri(context: Context, treeUri: Uri): List<String> {
    val treeDoc = DocumentFile.fromTreeUri(context, treeUri) ?: return emptyList()
    // If the picked tree contains a DataBackup child, that child is used; otherwise the tree
    // itself is searched. This lets the user pick either the folder or its parent.
    val dataBackupDoc = treeDoc.findFile(DATA_BACKUP_FOLDER) ?: treeDoc
    val files = dataBackupDoc.listFiles() ?: return emptyList()
    // Entries that are directories named `*.tar` are skipped, and documents with a null name are
    // dropped.
    return files
        .filter { !it.isDirectory && (it.name?.endsWith(".tar") == true) }
        .mapNotNull { it.name?.removeSuffix(".tar") }
        .filter(::isAllowedRestoreName)
}

/**
 * Blocking work: root shell calls and stream copies. It is called on the IO dispatcher and returns
 * true only when every requested name was restored.
 */
fun runRestore(
    context: Context,
    foldersToRestore: List<String>,
    useInternal: Boolean,
    externalUri: Uri?,
    onProgress: (processed: Int, total: Int) -> Unit = { _, _ -> },
    onLog: (String) -> Unit = {},
): Boolean {
    return try {
        val (rootOk, rootId) = runRootCommand("id")
        // Root counts as confirmed only if `id` succeeds and its output shows `uid=0` or `(root)`.
        if (!rootOk || (!rootId.contains("uid=0") && !rootId.contains("(root)"))) {
            onLog("Error: Root access required. Grant root and try again. (id: $rootId)")
            return false
        }
        onLog("Starting restore…")
        onLog("Using root for restore (uid=0)")
        onLog("Destination: $SOURCE_BASE")

        // Two passes are made: every archive is counted first, so the progress bar has a total
        // before any extraction starts.
        val prefix = "$SOURCE_BASE/"
        var totalFiles = 0
        if (useInternal) {
            for (name in foldersToRestore) {
                totalFiles += runRootCountTarEntries("$prefix$DATA_BACKUP_FOLDER/$name.tar")
            }
        } else {
            // A missing tree URI ends the restore as failed without writing a log line.
            if (externalUri == null) return false
            val treeDoc = DocumentFile.fromTreeUri(context, externalUri) ?: return false
            val dataBackupDoc = treeDoc.findFile(DATA_BACKUP_FOLDER) ?: treeDoc
            for (name in foldersToRestore) {
                // Missing archives or directories are skipped here. They are skipped again during
                // extraction, so restoredCount falls short and the result is false.
                val tarDoc = dataBackupDoc.findFile("$name.tar") ?: continue
                if (tarDoc.isDirectory) continue
                val fileStream = context.contentResolver.openInputStream(tarDoc.uri) ?: continue
                totalFiles += fileStream.use { countTarFileEntries(it) }
            }
        }
        onProgress(0, totalFiles)
        onLog("Total files: $totalFiles")

        var processed = 0
        var restoredCount = 0
        if (useInternal) {
            for (name in foldersToRestore) {
                val tarPath = "$prefix$DATA_BACKUP_FOLDER/$name.tar"
                onLog("Extracting $name (su -c tar -xf)…")
                // Entry paths are resolved against SOURCE_BASE, so an entry `DCIM/a.jpg` lands in
                // `/storage/emulated/0/DCIM/a.jpg`. `2>&1` folds stderr into the text that is
                // checked below.
                val (tarOk, tarOut) = runRootCommand("tar -xf \"$tarPath\" -C \"$SOURCE_BASE\" 2>&1")
                if (!tarOk) {
                    // The Java fallback runs only when the output mentions "corrupt", "invalid" or
                    // "Error", matched case-insensitively. Any other failure is only logged, and
                    // the archive counts as not restored.
                    val isCorrupt = tarOut.contains("corrupt", true) || tarOut.contains("invalid", true) || tarOut.contains("Error", true)
                    if (isCorrupt) {
                        onLog("Shell tar failed ($tarOut), trying Java extract + root cp…")
                        val restored = restoreViaJavaThenRootCopy(context, tarPath, name, onLog)
                        if (restored) {
                            // Progress advances by a whole archive at a time. Here both the total
                            // and the step come from tar listings, so directories are counted on
                            // both sides.
                            val count = runRootCountTarEntries(tarPath)
                            processed += count
                            onProgress(processed, totalFiles)
                            onLog("Completed $name ($count entries, root)")
                            restoredCount++
                        } else {
                            onLog("Error restoring $name: $tarOut")
                        }
                    } else {
                        onLog("Error restoring $name: $tarOut")
                    }
                } else {
                    val count = runRootCountTarEntries(tarPath)
                    processed += count
                    onProgress(processed, totalFiles)
                    onLog("Completed $name ($count entries, root)")
                    restoredCount++
                }
            }
        } else {
            if (externalUri == null) return false
            val treeDoc = DocumentFile.fromTreeUri(context, externalUri) ?: return false
            val dataBackupDoc = treeDoc.findFile(DATA_BACKUP_FOLDER) ?: treeDoc
            // The archive is copied from its content URI into the app cache, because the root tar
            // needs a real file path.
            val cacheDir = File(context.cacheDir, "restore")
            cacheDir.mkdirs()
            for (name in foldersToRestore) {
                val tarDoc = dataBackupDoc.findFile("$name.tar") ?: continue
                if (tarDoc.isDirectory) continue
                onLog("Extracting $name from $name.tar…")
                val tempTar = File(cacheDir, "$name.tar")
                val inputStream = context.contentResolver.openInputStream(tarDoc.uri)
                // If the stream is null, no temp file is written. The exists check then skips the
                // name silently, and the name is not counted as restored.
                inputStream?.use { input ->
                    tempTar.outputStream().use { output ->
                        input.copyTo(output, bufferSize = 256 * 1024)
                    }
                }
                if (tempTar.exists()) {
                    val tempTarPath = tempTar.absolutePath
                    onLog("Extracting $name (su -c tar -xf)…")
                    val (tarOk, tarOut) = runRootCommand("tar -xf \"$tempTarPath\" -C \"$SOURCE_BASE\" 2>&1")
                    if (!tarOk) {
                        // Unlike the internal branch, only "corrupt" and "invalid" trigger the
                        // fallback here.
                        val isCorrupt = tarOut.contains("corrupt", true) || tarOut.contains("invalid", true)
                        if (isCorrupt) {
                            onLog("Shell tar failed, trying Java extract + root cp…")
                            val restored = restoreViaJavaThenRootCopyFromFile(context, tempTar, name, onLog)
                            if (restored) {
                                // The archive is counted again from the document with the Java
                                // counter, the same rule used for the external total.
                                val count = context.contentResolver.openInputStream(tarDoc.uri)?.use { countTarFileEntries(it) } ?: 0
                                processed += count
                                onProgress(processed, totalFiles)
                                onLog("Completed $name ($count files, root)")
                                restoredCount++
                            } else {
                                onLog("Error restoring $name: $tarOut")
                            }
                        } else {
                            onLog("Error restoring $name: $tarOut")
                        }
                    } else {
                        val count = context.contentResolver.openInputStream(tarDoc.uri)?.use { countTarFileEntries(it) } ?: 0
                        processed += count
                        onProgress(processed, totalFiles)
                        onLog("Completed $name ($count files, root)")
                        restoredCount++
                    }
                }
                // Each temp tar is deleted after its turn, and the whole cache folder is removed
                // once the loop ends.
                tempTar.delete()
            }
            cacheDir.deleteRecursively()
        }
        // Any selected item left unrestored (archive missing, extraction failed) fails the restore.
        restoredCount == foldersToRestore.size
    } catch (e: Exception) {
        // Any exception, including one rethrown by countTarFileEntries, ends the whole restore as
        // failed, even if some archives were already extracted.
        onLog("Error: ${e.message}")
        e.printStackTrace()
        false
    }
}

/**
 * Copies the device archive into the app cache with a root `cp`, then reuses the file-based
 * fallback. The extraction result is returned, and the cached copy is deleted afterwards.
 */
private fun restoreViaJavaThenRootCopy(context: Context, deviceTarPath: String, name: String, onLog: (String) -> Unit = {}): Boolean {
    val cacheDir = context.cacheDir
    val localCache = File(cacheDir, "restore").apply { mkdirs() }
    val tempTar = File(localCache, "$name.tar")
    val (cpOk, _) = runRootCommand("cp \"$deviceTarPath\" \"${tempTar.absolutePath}\" 2>&1")
    if (!cpOk || !tempTar.exists()) return false
    val result = restoreViaJavaThenRootCopyFromFile(context, tempTar, name, onLog)
    tempTar.delete()
    return result
}

/**
 * Extracts the whole archive into `restore_extract` in the cache, then copies only the targetName
 * subtree into place as root. For example, `DCIM` extracts to `restore_extract/DCIM`, which is
 * copied into `/storage/emulated/0/`. A stale copy of that subtree is cleared first, so leftovers
 * from an earlier attempt are not copied. Entries outside the subtree are extracted but neither
 * copied nor removed.
 */
private fun restoreViaJavaThenRootCopyFromFile(context: Context, tempTar: File, name: String, onLog: (String) -> Unit = {}): Boolean {
    try {
        val targetName = tarNameToRestorePath(name)
        val extractDir = File(context.cacheDir, "restore_extract").apply { mkdirs() }
        val targetDir = File(extractDir, targetName)
        if (targetDir.exists()) targetDir.deleteRecursively()
        tempTar.inputStream().use { extractTarToDirectory(it, extractDir) }
        val targetPath = File(extractDir, targetName).absolutePath
        // Into the parent of its real path, so the nested OnePlus data lands where it belongs.
        val (cpOk, _) = runRootCommand("cp -r \"$targetPath\" \"${File(SOURCE_BASE, targetName).parent}/\" 2>&1")
        File(extractDir, targetName).deleteRecursively()
        return cpOk
    } catch (e: Exception) {
        // Truncated archives get a specific hint in the log; every other failure returns false
        // without a message.
        if (e.message?.contains("Truncated", ignoreCase = true) == true) {
            onLog("Tar file is truncated or incomplete. Re-run backup and ensure it completes fully.")
        }
        return false
    }
}

/**
 * Each entry path is canonicalised and must stay inside destDir. For example, with destRoot
 * `/cache/restore_extract`, the entry `../x` resolves to `/cache/x` and aborts the whole
 * extraction with an IOException.
 */
@Throws(IOException::class)
private fun extractTarToDirectory(input: InputStream, destDir: File) {
    val destRoot = destDir.canonicalFile
    TarArchiveInputStream(input, true).use { tarIn ->
        var entry: TarArchiveEntry? = tarIn.nextTarEntry
        while (entry != null) {
            val destFile = File(destRoot, entry.name).canonicalFile
            // The separator is appended so that a sibling such as `restore_extract2` does not pass
            // the prefix test.
            if (destFile != destRoot && !destFile.path.startsWith(destRoot.path + File.separator)) {
                throw IOException("Tar entry is outside the extraction directory: ${entry.name}")
            }
            if (entry.isDirectory) destFile.mkdirs()
            else {
                destFile.parentFile?.mkdirs()
                // Copying from tarIn reads only the current entry's data, after which nextTarEntry
                // moves on to the next header.
                destFile.outputStream().use { out -> tarIn.copyTo(out, bufferSize = 256 * 1024) }
            }
            entry = tarIn.nextTarEntry
        }
    }
}
