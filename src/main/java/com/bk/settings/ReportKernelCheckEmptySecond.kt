/*
 * Signals that there is no kernel update by calling the callback once with null.
 */
package com.bk.settings

private suspend fun reportKernelCheckEmptySecond(
    onUpdateFound: (String?) -> Unit
) {
    onUpdateFound(null)
}
