/*
 * Passes the context and APK file straight to installApk and returns whatever it returns.
 */
package com.bk.settings

import android.content.Context
import java.io.File

private suspend fun installDownloadedApk(
    context: Context,
    apkFile: File
) = installApk(context, apkFile)
