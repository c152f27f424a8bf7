/*
 * Keeps the fixed text and icon content of the CSC screen as top-level composable lambdas, each
 * built once so the same instance can be passed as a slot argument on every recomposition. Three
 * take a RowScope receiver, the type a Material3 Button's content slot expects; the rest take
 * none.
 */
package com.bk.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

// --- CSC screen ---
internal val SelectCscTitle: @Composable () -> Unit = {
    Text(
        text = "Select CSC",
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = 24.sp,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center
    )
}

/**
 * Tinted onBackground to match the title colour; the "Back" description is what accessibility
 * services announce for this icon.
 */
internal val cscBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = MaterialTheme.colorScheme.onBackground
    )
}

internal val EnterCscHint: @Composable () -> Unit = {
    Text("Enter CSC to apply")
}

/**
 * The RowScope receiver lets this label be passed directly as button content.
 */
internal val ApplyCscButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Apply CSC")
}

internal val BackButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Back")
}

internal val CscAppliedText: @Composable () -> Unit = {
    Text("CSC Applied")
}

/**
 * Only shows the notice; nothing here starts a reboot.
 */
internal val RebootNotice: @Composable () -> Unit = {
    Text("Please reboot your device for the new CSC to take effect.")
}

internal val OkButtonLabel: @Composable RowScope.() -> Unit = {
    Text("OK")
}
