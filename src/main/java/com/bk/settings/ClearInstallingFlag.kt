/*
 * Sets the shared installing state back to false.
 */
package com.bk.settings

import androidx.compose.runtime.MutableState

private suspend fun clearInstallingFlag(
    isInstalling: MutableState<Boolean>
) {
    isInstalling.value = false
}
