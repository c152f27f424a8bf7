/*
 * Value holder for an app entry, whose icon may be null and whose isSystemApp and userId default
 * to false and 0.
 */
package com.bk.settings

import android.graphics.drawable.Drawable

data class AppInfo(
    val name: String,
    val pkg: String,
    val icon: Drawable?,
    val isSystemApp: Boolean = false,
    val userId: Int = 0
)
