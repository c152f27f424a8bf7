/*
 * An activity whose onCreate sets an empty Compose content block, so it displays no composables.
 */
package com.bk.settings

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class DisableAppActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
        }
    }
}
