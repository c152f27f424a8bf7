/*
 * Reports whether an app is running by passing its package to isAppRunningRoot.
 */
package com.bk.settings

fun checkAppRunning(app: AppInfo): Boolean {
    return isAppRunningRoot(app.pkg)
}
