package com.bk.settings

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Downloads the release's kernel file into the app cache, then flashes it like a local file.
 * Returns the flasher's result message; the downloaded copy is deleted afterwards.
 */
suspend fun installKernel(
    context: Context,
    fileName: String,
    releasesUrl: String,
    onLog: suspend (String) -> Unit
): String {
    val url = "${releasesUrl.trimEnd('/')}/$fileName"
    // Only the last path segment is kept, so the file always lands inside the cache directory.
    val file = File(context.cacheDir, File(fileName).name)
    onLog("Downloading $url")
    withContext(Dispatchers.IO) { downloadFile(url, file) }
    onLog("Downloaded ${file.length()} bytes to ${file.path}")
    return try {
        installKernelFromLocalFile(context, file, onLog)
    } finally {
        withContext(NonCancellable + Dispatchers.IO) { file.delete() }
    }
}

/**
 * Writes the log lines to a new text file in the phone's Download folder and returns the message
 * to show.
 */
fun exportLogsToDownloads(context: Context, lines: List<String>): String {
    val dir = File("$SOURCE_BASE/Download")
    dir.mkdirs()
    val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
    val file = File(dir, "kernel_install_log_$time.txt")
    file.writeText(lines.joinToString("\n", postfix = "\n"))
    return "Logs exported to ${file.path}"
}
