package com.bk.settings

import androidx.compose.runtime.MutableState

/**
 * Executes the second VPN script and stores its result.
 *
 * Calls runVpn2Script() and stores the result in vpn2ScriptResult and
 * scriptOutput for display.
 *
 * @param activity Host activity for context
 * @param vpn2ScriptResult State for VPN2 script result message
 * @param scriptOutput State for script output display
 */
suspend fun vpn2ScriptRunner(
    activity: MainActivity,
    vpn2ScriptResult: MutableState<String>,
    scriptOutput: MutableState<String>
) {
    val result = runVpn2Script(activity)
    // Mirrors vpnScriptRunner: the dedicated result keeps this script's output, while scriptOutput
    // shows the latest run.
    vpn2ScriptResult.value = result
    scriptOutput.value = result
}
