/*
 * Reports a kernel check that found nothing by calling the callback with null.
 */
package com.bk.settings

private suspend fun reportKernelCheckEmptyFirst(
    onUpdateFound: (String?) -> Unit
) {
    onUpdateFound(null) // No update
}
