/*
 * Forwards the latest release to the callback; a null release reaches the callback as null.
 */
package com.bk.settings

private suspend fun reportLatestReleaseSecond(
    onUpdateFound: (UpdateInfo?) -> Unit,
    latestRelease: UpdateInfo?
) {
    onUpdateFound(latestRelease)
}
