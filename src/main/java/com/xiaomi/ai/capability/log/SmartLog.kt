/*
 * Routes each log call to the installed LogHooker when one is set, and otherwise to Android's Log.
 */
package com.xiaomi.ai.capability.log

import android.util.Log

/**
 * 日志工具
 *
 * ```
 *      SmartLog.d(tag, msg)
 *      SmartLog.i(tag, msg)
 *      SmartLog.w(tag, msg)
 *      SmartLog.e(tag, msg)
 * ```
 *
 */
@Suppress("MemberVisibilityCanBePrivate")
object SmartLog {

    /**
     * 日志钩子，如果有自己的日志框架可以通过 setLogHooker 函数来重写日志流程
     */
    var hooker: LogHooker? = null

    fun d(tag: String, msg: String) {
        // With no hooker set, the Elvis operator falls through to Android's Log.d.
        hooker?.d(tag, msg) ?: Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        hooker?.i(tag, msg) ?: Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        hooker?.w(tag, msg) ?: Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        hooker?.e(tag, msg) ?: Log.e(tag, msg)
    }

    /**
     * Same as assigning hooker directly; passing null sends logging back to Android's Log.
     */
    fun setLogHooker(hooker: LogHooker?) {
        this.hooker = hooker
    }
}
