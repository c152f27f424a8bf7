/*
 * Holds a download outcome: a success flag and an optional error message, null by default.
 */
package com.bk.settings

data class DownloadResult(val success: Boolean, val error: String? = null)
