/*
 * Formats uptime, deep sleep and battery capacities as display strings. Capacities come from the
 * kernel nodes read through KernelUtils.readFile and are divided by 1000, and a saved manual
 * design capacity takes precedence over the design node.
 */
package com.bk.settings

import android.content.Context
import android.os.SystemClock

/**
 * Battery figures for the Battery tab: times from SystemClock, capacities from the battery's
 * power_supply nodes (µAh, shown as mAh).
 */
object BatteryUtils {
    private const val CHARGE_FULL_DESIGN = "/sys/class/power_supply/battery/charge_full_design"
    private const val CHARGE_FULL = "/sys/class/power_supply/battery/charge_full"

    /** Time since boot, deep sleep included. */
    fun getUptime(@Suppress("UNUSED_PARAMETER") context: Context): String =
        formatDuration(SystemClock.elapsedRealtime())

    /** Time spent in deep sleep since boot: the part of elapsed time the uptime clock did not count. */
    fun getDeepSleep(@Suppress("UNUSED_PARAMETER") context: Context): String =
        formatDuration(SystemClock.elapsedRealtime() - SystemClock.uptimeMillis())

    /** The manual design capacity when one is set (above 0), else the node's. */
    fun getBatteryDesignCapacity(context: Context): String {
        val mah = designMah(BatteryPreference.getInstance(context).getManualDesignCapacity())
        return if (mah > 0) "$mah mAh" else "Unknown"
    }

    /** Capacity of a full charge now, and its share of the design capacity. */
    fun getBatteryMaximumCapacity(@Suppress("UNUSED_PARAMETER") context: Context, manualDesignCapacity: Int): String {
        val full = readMah(CHARGE_FULL)
        if (full <= 0) return "Unknown"
        val design = designMah(manualDesignCapacity)
        // Worked example: a full node of 4500000 reads as 4500, and a design of 5000 gives
        // 4500*100/5000 = 90, shown as "4500 mAh (90%)". The integer division truncates.
        return if (design > 0) "$full mAh (${full * 100 / design}%)" else "$full mAh"
    }

    private fun designMah(manualDesignCapacity: Int): Int =
        if (manualDesignCapacity > 0) manualDesignCapacity else readMah(CHARGE_FULL_DESIGN)

    /**
     * A missing or non-numeric node parses to 0, which callers show as "Unknown". 3999999
     * truncates to 3999.
     */
    private fun readMah(path: String): Int = ((KernelUtils.readFile(path).toLongOrNull() ?: 0L) / 1000).toInt()

    private fun formatDuration(millis: Long): String {
        val seconds = millis / 1000
        // Hours are not wrapped at 24: 90061000 ms is 90061 s, shown as 25:01:01.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
