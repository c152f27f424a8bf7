/*
 * Sends the app's debug and error messages, with an optional throwable, to android.util.Log.
 */
package com.bk.settings

import android.util.Log

/**
 * The app's logging, over android.util.Log.
 */
object LogUtils {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        Log.e(tag, msg, throwable)
    }
}
