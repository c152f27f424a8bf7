package com.bk.settings

import androidx.compose.runtime.MutableState

// Each checked entry has the form "<package>:<id>"; a missing or invalid id counts as 0.
internal fun forceStopCheckedPackages(checkedPackages: MutableState<Set<String>>) {
    for (p in checkedPackages.value) {
        val parts = p.split(":")
        val pkg = parts[0]
        // Segments after the id are ignored, e.g. "a.b:10:x" stops a.b with id 10.
        val user = parts.getOrNull(1)?.toIntOrNull() ?: 0
        // Entries with a blank package, such as ":5", are skipped.
        if (pkg.isNotEmpty()) forceStopApp(pkg, user)
    }
}
