package com.bk.settings

import androidx.compose.runtime.MutableState

/**
 * Executes the second VPN script and stores its result.
 *
 * Calls runVpn2Script() and stores the result in vpn2ScriptResult and
 * scriptOutput for display.
 *
 * @param activity Host activity for context
 * @param vpn2ScriptResultDelegate Property delegate for VPN2 script result message
 * @param scriptOutputDelegate Property delegate for script output display
 */
suspend fun MainActivity.Vpn2ScriptRunner(
    activity: MainActivity,
    vpn2ScriptResultDelegate: MutableState<String>,
    scriptOutputDelegate: MutableState<String>
) {
    val result = runVpn2Script(activity)
    // Mirrors VpnScriptRunner: the dedicated result keeps this script's output, while scriptOutput
    // shows the latest run.
    vpn2ScriptResultDelegate.value = result
    scriptOutputDelegate.value = result
}
