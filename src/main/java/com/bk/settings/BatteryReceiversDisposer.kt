/*
 * Unregisters up to four battery broadcast receivers from the given context when a Compose
 * DisposableEffect leaves composition. Each receiver is read from its state holder only at dispose
 * time.
 */
package com.bk.settings

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class BatteryReceiversDisposer(
    private val levelReceiver: MutableState<BroadcastReceiver?>,
    private val context: Context,
    private val tempReceiver: MutableState<BroadcastReceiver?>,
    private val voltageReceiver: MutableState<BroadcastReceiver?>,
    private val maxCapacityReceiver: MutableState<BroadcastReceiver?>
) : DisposableEffectResult {
    /**
     * A receiver stored in its state after this object was built is still unregistered, and a null
     * state is skipped. Any exception is logged under the BatteryScreen tag instead of being
     * thrown.
     */
    override fun dispose() {
        try {
            levelReceiver.value?.let {
                context.unregisterReceiver(it)
            }
            tempReceiver.value?.let {
                context.unregisterReceiver(it)
            }
            voltageReceiver.value?.let {
                context.unregisterReceiver(it)
            }
            maxCapacityReceiver.value?.let {
                context.unregisterReceiver(it)
            }
        } catch (e: Exception) {
            LogUtils.e("BatteryScreen", "Error unregistering receivers", e)
        }
    }
}
