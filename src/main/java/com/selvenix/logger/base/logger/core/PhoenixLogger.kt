/*
 * Formats each log call into one line and hands it to AppLogMgr.write, so nothing reaches disk
 * before AppLogMgr.init. The line holds the time, level letter, tag, a bracketed label and
 * AppLogMgr's extra info. A null extra label prints as [PhoenixLogger].
 */
package com.selvenix.logger.base.logger.core

import com.selvenix.logger.base.logger.interfaces.ILogger
import java.util.Date

/**
 * Backend that appends each line, time-stamped, to the log file of AppLogMgr.
 */
object PhoenixLogger : ILogger {
    private fun write(level: String, tag: String?, extra: String?, msg: String) {
        // The formatter is shared by every caller, so time stamps are formatted while holding its
        // lock.
        val time = synchronized(format) { format.format(Date()) }
        AppLogMgr.write("$time $level/$tag [${extra ?: "PhoenixLogger"}]${AppLogMgr.extraInfo()} $msg")
    }

    override fun d(tag: String?, extra: String?, msg: String) = write("D", tag, extra, msg)

    override fun e(tag: String?, extra: String?, msg: String) = write("E", tag, extra, msg)

    override fun i(tag: String?, extra: String?, msg: String) = write("I", tag, extra, msg)

    /**
     * Throwables go out at level E, with the full stack trace as the message.
     */
    override fun trace(tag: String?, extra: String?, tr: Throwable) =
        write("E", tag, extra, "exception -> ${tr.stackTraceToString()}")

    override fun v(tag: String?, extra: String?, msg: String) = write("V", tag, extra, msg)

    override fun w(tag: String?, extra: String?, msg: String) = write("W", tag, extra, msg)
}
