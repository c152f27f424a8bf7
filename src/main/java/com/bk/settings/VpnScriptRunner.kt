package com.bk.settings

import androidx.compose.runtime.MutableState

/**
 * Executes the VPN script and stores its result.
 *
 * Calls runVpnScript() and stores the result in vpnScriptResult and
 * scriptOutput for display to the user.
 *
 * @param activity Host activity for context
 * @param vpnScriptResult State for VPN script result message
 * @param scriptOutput State for script output display
 */
suspend fun vpnScriptRunner(
    activity: MainActivity,
    vpnScriptResult: MutableState<String>,
    scriptOutput: MutableState<String>
) {
    val result = runVpnScript(activity)
    // The same string goes to both states; scriptOutput is also written by the other script
    // runners, so it holds whichever ran last.
    vpnScriptResult.value = result
    scriptOutput.value = result
}
