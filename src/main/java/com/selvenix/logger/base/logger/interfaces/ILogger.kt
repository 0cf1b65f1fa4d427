package com.selvenix.logger.base.logger.interfaces

/**
 * One log backend: a line per level, with a tag and an optional extra label.
 */
interface ILogger {
    fun d(tag: String?, extra: String?, msg: String)

    fun e(tag: String?, extra: String?, msg: String)

    fun i(tag: String?, extra: String?, msg: String)

    fun trace(tag: String?, extra: String?, tr: Throwable)

    fun v(tag: String?, extra: String?, msg: String)

    fun w(tag: String?, extra: String?, msg: String)
}
