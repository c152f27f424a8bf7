/*
 * Chooses one of two composable screens to render from a route string.
 */
package com.bk.settings

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

@Composable
fun SimpleNavHost(
    currentScreen: String,
    onNavigate: (String) -> Unit,
    snackbarHostState: SnackbarHostState,
    mainScreenContent: @Composable () -> Unit,
    ttlScreenContent: @Composable () -> Unit
) {
    // Any route other than "main" or "ttl" renders nothing.
    when (currentScreen) {
        "main" -> mainScreenContent()
        "ttl" -> ttlScreenContent()
    }
}
