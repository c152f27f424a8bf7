/*
 * A suspending action that stores the given string set under `SELECTED_APPS_KEY` in the context's
 * preferences DataStore.
 */
package com.bk.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope

class SaveSelectedApps(
    private val context: Context,
    private val newSet: Set<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The stored set is replaced as a whole, not merged, so an empty `newSet` clears the
        // selection.
        context.dataStore.edit { prefs ->
            prefs[SELECTED_APPS_KEY] = newSet
        }
    }
}
