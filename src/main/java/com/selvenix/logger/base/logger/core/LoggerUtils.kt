/*
 * Forwards each log call to the backend picked by the mutable type and puts process id, thread id
 * and thread name in front of the message. getLogger reads type on every call, so a change applies
 * from the next line logged.
 */
package com.selvenix.logger.base.logger.core

import android.os.Process
import com.selvenix.logger.base.logger.interfaces.ILogger

object LoggerUtils : ILogger {
    var type: LoggerType = LoggerType.ALOG
    /**
     * Read once when the object is first used, then reused for every line.
     */
    val pid = Process.myPid()
    
    override fun d(tag: String?, extra: String?, msg: String) {
        // Example: pid 1234 on thread 2 named "main" with msg "hi" sends "pid@1234|tid@2-main|hi",
        // and the backend then adds its own label.
        getLogger().d(tag, extra, "pid@$pid|tid@${Thread.currentThread().id}-${Thread.currentThread().name}|$msg")
    }

    override fun e(tag: String?, extra: String?, msg: String) {
        getLogger().e(tag, extra, "pid@$pid|tid@${Thread.currentThread().id}-${Thread.currentThread().name}|$msg")
    }

    /**
     * The when covers every LoggerType, so a new enum value needs a branch here.
     */
    fun getLogger(): ILogger = when (type) {
        LoggerType.ALOG -> ALogUtils
        LoggerType.PHOENIX_LOG -> PhoenixLogger
    }

    override fun i(tag: String?, extra: String?, msg: String) {
        getLogger().i(tag, extra, "pid@$pid|tid@${Thread.currentThread().id}-${Thread.currentThread().name}|$msg")
    }

    override fun trace(tag: String?, extra: String?, tr: Throwable) {
        // Trace skips the pid and thread prefix and passes the throwable straight on.
        getLogger().trace(tag, extra, tr)
    }

    override fun v(tag: String?, extra: String?, msg: String) {
        getLogger().v(tag, extra, "pid@$pid|tid@${Thread.currentThread().id}-${Thread.currentThread().name}|$msg")
    }

    override fun w(tag: String?, extra: String?, msg: String) {
        getLogger().w(tag, extra, "pid@$pid|tid@${Thread.currentThread().id}-${Thread.currentThread().name}|$msg")
    }

}
