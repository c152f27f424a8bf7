package com.bk.settings

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class BatteryReceiversDisposer(
    private var levelReceiverDelegate: MutableState<BroadcastReceiver?>,
    private val context: Context,
    private var tempReceiverDelegate: MutableState<BroadcastReceiver?>,
    private var voltageReceiverDelegate: MutableState<BroadcastReceiver?>,
    private var maxCapacityReceiverDelegate: MutableState<BroadcastReceiver?>
) : DisposableEffectResult {
    /**
     * Receivers still null are skipped. Any exception, such as unregistering a receiver this
     * context does not hold, is logged and swallowed, so dispose itself does not throw.
     */
    override fun dispose() {
        try {
            levelReceiverDelegate.value?.let {
                context.unregisterReceiver(it)
            }
            tempReceiverDelegate.value?.let {
                context.unregisterReceiver(it)
            }
            voltageReceiverDelegate.value?.let {
                context.unregisterReceiver(it)
            }
            maxCapacityReceiverDelegate.value?.let {
                context.unregisterReceiver(it)
            }
        } catch (e: Exception) {
            LogUtils.e("BatteryScreen", "Error unregistering receivers", e)
        }
    }
}
