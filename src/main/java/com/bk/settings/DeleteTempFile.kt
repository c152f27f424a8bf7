/*
 * Deletes the given file, returning true only if deletion succeeded.
 */
package com.bk.settings

import java.io.File

private suspend fun deleteTempFile(tempFile: File): Boolean {
    return tempFile.delete()
}
