package com.bk.settings

import androidx.compose.runtime.MutableState

/**
 * Executes the kernel script and stores its result.
 *
 * Calls runKernelScript() and stores the result in scriptOutput for
 * display to the user.
 *
 * @param activity Host activity for context
 * @param scriptOutput State for script output display
 */
suspend fun kernelScriptRunner(
    activity: MainActivity,
    scriptOutput: MutableState<String>
) {
    val result = runKernelScript(activity)
    // Only the shared scriptOutput is updated, so a later script run replaces this result.
    scriptOutput.value = result
}
