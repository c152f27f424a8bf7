/*
 * Holds the fixed title, back icon and button labels of the data backup screen as top-level
 * composable lambdas, created once and reused across recompositions.
 */
package com.bk.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// --- Backup screen ---
internal val DataBackupTitle: @Composable () -> Unit = {
    Text(
        text = "Data Backup",
        fontSize = 24.sp,
        fontWeight = FontWeight.Normal
    )
}

/**
 * No tint is set, so Icon falls back to its default, the current content colour.
 */
internal val DataBackupBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back"
    )
}

/**
 * onSecondary is the colour for content on secondary-coloured surfaces; the restore label repeats
 * this exact style, so edits belong in both.
 */
internal val BackupDataButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Backup Data",
        color = MaterialTheme.colorScheme.onSecondary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}

internal val RestoreDataButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Restore Data",
        color = MaterialTheme.colorScheme.onSecondary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}
