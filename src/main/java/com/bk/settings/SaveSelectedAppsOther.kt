/*
 * A suspending action that writes the given string set under `SELECTED_APPS_KEY` in the context's
 * preferences DataStore.
 */
package com.bk.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope

class SaveSelectedAppsOther(
    private val context: Context,
    private val newSet: Set<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Whatever set was stored before is overwritten inside a single edit transaction, and an
        // empty set is stored as empty.
        context.dataStore.edit { prefs ->
            prefs[SELECTED_APPS_KEY] = newSet
        }
    }
}
