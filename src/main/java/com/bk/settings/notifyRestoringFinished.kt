/*
 * Marks restoring as finished by passing false to the restoring-state callback.
 */
package com.bk.settings

private suspend fun notifyRestoringFinished(onRestoringChange: (Boolean) -> Unit) {
    onRestoringChange(false)
}
