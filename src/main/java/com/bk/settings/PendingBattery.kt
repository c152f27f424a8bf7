package com.bk.settings

// PLACEHOLDER: temporary signatures so the build compiles while this issue is worked on.
// The owner deletes this file and writes the real code in the files it belongs to.

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import java.io.File

@Composable fun BatteryScreen(activity: MainActivity, onBack: () -> Unit, snackbarHostState: SnackbarHostState) {}
object BatteryUtils {
    fun getUptime(context: Context): String = TODO()
    fun getDeepSleep(context: Context): String = TODO()
    fun getBatteryDesignCapacity(context: Context): String = TODO()
    fun getBatteryMaximumCapacity(context: Context, manualDesignCapacity: Int): String = TODO()
}
class BatteryPreference {
    fun setManualDesignCapacity(value: Int) {}
    companion object { fun getInstance(context: Context): BatteryPreference = TODO() }
}
