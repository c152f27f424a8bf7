/*
 * Suspending wrapper that returns the backup folder list from loadBackupFoldersInternal.
 */
package com.bk.settings

private suspend fun loadInternalBackupFolders(): List<String> = loadBackupFoldersInternal()
