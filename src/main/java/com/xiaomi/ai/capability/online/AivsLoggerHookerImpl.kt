/*
 * Routes the engine's log calls into SmartLog at the matching level, replacing a null message with
 * the text "null" so the line is still written.
 */
package com.xiaomi.ai.capability.online

import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.log.LoggerHooker

class AivsLoggerHookerImpl : LoggerHooker {
    override fun d(tag: String, msg: String?) {
        SmartLog.d(tag, msg ?: "null")
    }

    override fun e(tag: String, msg: String?) {
        SmartLog.e(tag, msg ?: "null")
    }

    override fun i(tag: String, msg: String?) {
        SmartLog.i(tag, msg ?: "null")
    }

    override fun w(tag: String, msg: String?) {
        SmartLog.w(tag, msg ?: "null")
    }

}
