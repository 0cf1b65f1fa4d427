/*
 * Implements ILogger on top of android.util.Log, one Log level per method. Each message gets the
 * extra label in brackets in front, or the object's own name when no label is given.
 */
package com.selvenix.logger.base.logger.core

import android.util.Log
import com.selvenix.logger.base.logger.interfaces.ILogger
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Top-level formatter that prints two-digit month-day, 24-hour time, then milliseconds after a
 * space; Locale.CHINA pins the locale instead of following the device.
 */
val format = SimpleDateFormat("MM-dd HH:mm:ss SSS", Locale.CHINA)

/**
 * Backend that hands each line to android.util.Log, the extra label in brackets before the message.
 */
object ALogUtils : ILogger {
    // With extra null and msg "hi", the logged text is "[ALogUtils]hi".
    override fun d(tag: String?, extra: String?, msg: String) {
        Log.d(tag, "[${extra ?: "ALogUtils"}]$msg")
    }

    override fun e(tag: String?, extra: String?, msg: String) {
        Log.e(tag, "[${extra ?: "ALogUtils"}]$msg")
    }

    override fun i(tag: String?, extra: String?, msg: String) {
        Log.i(tag, "[${extra ?: "ALogUtils"}]$msg")
    }

    // Logs at error level with fixed text and passes the throwable, so Log appends its stack
    // trace.
    override fun trace(tag: String?, extra: String?, tr: Throwable) {
        Log.e(tag, "[${extra ?: "ALogUtils"}]exception", tr)
    }

    override fun v(tag: String?, extra: String?, msg: String) {
        Log.v(tag, "[${extra ?: "ALogUtils"}]$msg")
    }

    override fun w(tag: String?, extra: String?, msg: String) {
        Log.w(tag, "[${extra ?: "ALogUtils"}]$msg")
    }
}
