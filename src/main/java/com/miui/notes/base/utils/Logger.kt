package com.miui.notes.base.utils

import android.util.Log

/**
 * The notes app's log calls, written to Android's log under the caller's tag and handed on to the
 * log agent that the app sets at start (priority, tag, extra info, message).
 */
object Logger {
    private var logAgent: ((Int, String, String, String) -> Unit)? = null

    @JvmStatic
    fun setLogAgent(agent: ((Int, String, String, String) -> Unit)?) {
        logAgent = agent
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
        logAgent?.invoke(Log.DEBUG, tag, Thread.currentThread().name, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
        logAgent?.invoke(Log.INFO, tag, Thread.currentThread().name, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
        logAgent?.invoke(Log.WARN, tag, Thread.currentThread().name, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
        logAgent?.invoke(Log.ERROR, tag, Thread.currentThread().name, msg)
    }
}
