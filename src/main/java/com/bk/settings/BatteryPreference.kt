/*
 * Keeps the manual design capacity in a private SharedPreferences file, through one process-wide
 * instance created on first use.
 */
package com.bk.settings

import android.content.Context
import android.content.SharedPreferences

/**
 * The Battery tab's saved settings. A manual design capacity of 0 means none is set.
 */
class BatteryPreference private constructor(private val prefs: SharedPreferences) {
    fun getManualDesignCapacity(): Int = prefs.getInt(KEY_MANUAL_DESIGN_CAPACITY, 0)

    fun setManualDesignCapacity(value: Int) {
        prefs.edit().putInt(KEY_MANUAL_DESIGN_CAPACITY, value).apply()
    }

    companion object {
        private const val PREFS = "battery_preferences"
        private const val KEY_MANUAL_DESIGN_CAPACITY = "manual_design_capacity"

        @Volatile
        private var instance: BatteryPreference? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside synchronized stops two threads from each building one. The
         * application context is used so no Activity is held.
         */
        fun getInstance(context: Context): BatteryPreference = instance ?: synchronized(this) {
            instance ?: BatteryPreference(
                context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
