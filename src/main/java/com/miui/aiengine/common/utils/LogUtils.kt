/*
 * Writes one line per call at a fixed level, with the message formatted as "clz|message" under the
 * given tag. When NetConfig.logAgent is set, the line goes to it along with the android.util.Log
 * level constant, the tag and an empty third argument. Otherwise it goes straight to
 * android.util.Log.
 */
package com.miui.aiengine.common.utils

import android.util.Log

import com.miui.aiengine.common.NetConfig

object LogUtils {
    /**
     * Every level method repeats this agent-or-Log choice, so a set agent receives all levels.
     */
    fun logDebug(tag: String, clz: String, message: String) {
        if (NetConfig.logAgent != null) {
            NetConfig.logAgent!!.invoke(Log.DEBUG, tag, "", "$clz|$message")
        } else {
            Log.d(tag, "$clz|$message")
        }
    }

    fun logInfo(tag: String, clz: String, message: String) {
        if (NetConfig.logAgent != null) {
            NetConfig.logAgent!!.invoke(Log.INFO, tag, "", "$clz|$message")
        } else {
            Log.i(tag, "$clz|$message")
        }
    }

    fun logVerbose(tag: String, clz: String, message: String) {
        if (NetConfig.logAgent != null) {
            NetConfig.logAgent!!.invoke(Log.VERBOSE, tag, "", "$clz|$message")
        } else {
            Log.v(tag, "$clz|$message")
        }
    }

    fun logWarn(tag: String, clz: String, message: String) {
        if (NetConfig.logAgent != null) {
            NetConfig.logAgent!!.invoke(Log.WARN, tag, "", "$clz|$message")
        } else {
            Log.w(tag, "$clz|$message")
        }
    }

    fun logError(tag: String, clz: String, message: String) {
        if (NetConfig.logAgent != null) {
            NetConfig.logAgent!!.invoke(Log.ERROR, tag, "", "$clz|$message")
        } else {
            Log.e(tag, "$clz|$message")
        }
    }
}
