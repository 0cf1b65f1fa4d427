package com.xiaomi.ai.capability.log

/**
 * 日志钩子：set through SmartLog.setLogHooker, it takes every SDK log line in place of
 * android.util.Log.
 */
interface LogHooker {
    fun v(tag: String, content: String)
    fun d(tag: String, content: String)
    fun i(tag: String, content: String)
    fun w(tag: String, content: String)
    fun e(tag: String, content: String)
}
