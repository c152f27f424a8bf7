/*
 * Turns a boolean kernel check into a callback value: a fixed message when true, null when false.
 */
package com.bk.settings

fun reportKernelCheckResult(
    onUpdateFound: (String?) -> Unit,
    hasUpdate: Boolean
) {
    onUpdateFound(
        if (hasUpdate) "Kernel Update Available" else null
    )
}
