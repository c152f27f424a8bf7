/*
 * Hands the given release, which may be null, to the callback unchanged.
 */
package com.bk.settings

private suspend fun reportLatestReleaseFirst(
    onUpdateFound: (UpdateInfo?) -> Unit,
    latestRelease: UpdateInfo?
) {
    onUpdateFound(latestRelease)
}
