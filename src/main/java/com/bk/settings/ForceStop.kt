/*
 * Activity that, on creation, runs runForceStopSelectedApps, then shows a confirmation toast and
 * closes itself.
 */
package com.bk.settings

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForceStop : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The coroutine is tied to the activity's lifecycle, so it is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch {
            runForceStopSelectedApps(this@ForceStop)
            // The toast and finish run on the main thread, only after runForceStopSelectedApps has
            // returned.
            withContext(Dispatchers.Main) {
                Toast.makeText(this@ForceStop, "Force stopped selected apps", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
