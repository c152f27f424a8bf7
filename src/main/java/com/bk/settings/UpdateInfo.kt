package com.bk.settings

/**
 * The latest app release offered by the release feed.
 */
data class UpdateInfo(
    val versionName: String,
    val downloadUrl: String
)
