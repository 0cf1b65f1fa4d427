/*
 * Prints every level the same way to standard output, so the level does not show in the output.
 * Each line puts tag, label (default JLogUtils) and message in separate brackets.
 */
package com.selvenix.logger.base.logger.core

import com.selvenix.logger.base.logger.interfaces.ILogger

object JLogUtils : ILogger {
    override fun d(tag: String?, extra: String?, msg: String) {
        // A null tag prints literally: tag null, extra null, msg "hi" gives
        // "[null][JLogUtils][hi]".
        println("[$tag][${extra ?: "JLogUtils"}][$msg]")
    }

    override fun e(tag: String?, extra: String?, msg: String) {
        println("[$tag][${extra ?: "JLogUtils"}][$msg]")
    }

    override fun i(tag: String?, extra: String?, msg: String) {
        println("[$tag][${extra ?: "JLogUtils"}][$msg]")
    }

    override fun trace(tag: String?, extra: String?, tr: Throwable) {
        // Only the throwable's message is printed, with no stack trace; a null message prints as
        // "null".
        println("[$tag][${extra ?: "JLogUtils"}][exception -> ${tr.message}]")
    }

    override fun v(tag: String?, extra: String?, msg: String) {
        println("[$tag][${extra ?: "JLogUtils"}][$msg]")
    }

    override fun w(tag: String?, extra: String?, msg: String) {
        println("[$tag][${extra ?: "JLogUtils"}][$msg]")
    }
}
