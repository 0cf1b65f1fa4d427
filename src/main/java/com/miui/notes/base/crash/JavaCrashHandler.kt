/*
 * Installs itself as the process-wide handler for uncaught exceptions, builds a text summary of
 * each crash and hands it to a callback. init must run first: it stores the context and callback
 * and keeps the previous default handler before replacing it. On a crash, handleException logs the
 * stack trace and builds the summary from device environment entries, process, class, message,
 * thread and the cause chain, then invokes the callback. A disk-full IOException is passed on to
 * the previous handler; any other crash makes the process wait two seconds and kill itself. The
 * companion object exposes one lazily created instance.
 */
package com.miui.notes.base.crash

import android.content.Context

import com.miui.notes.base.utils.DeviceUtils
import com.miui.notes.base.utils.Logger

import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter

import kotlin.system.exitProcess

class JavaCrashHandler : Thread.UncaughtExceptionHandler {
    private val TAG = "JavaCrashHandler"

    /**
     * 系统默认UncaughtException处理类
     */
    var mHandler: Thread.UncaughtExceptionHandler? = null
    var callback: ((summary: String) -> Unit)? = null

    /**
     * 程序的Context对象
     */
    var mContext: Context? = null

    /**
     * Left-justifies each key in 18 columns: format with "os" and "14" gives ">>>>os", sixteen
     * spaces, " : 14 " and a CRLF.
     */
    private val lineFormat: String
        get() = ">>>>%-18s : %s \r\n"

    fun init(context: Context, callback: ((summary: String) -> Unit)) {
        Logger.d(TAG, "init")
        this.callback = callback
        mContext = context
        //获取系统默认的UncaughtException处理器
        mHandler = Thread.getDefaultUncaughtExceptionHandler()
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // 收集崩溃日志，对其进行格式化
        val handle = handleException(ex)
        // A previous handler finishes the crash only when handleException returns false and that
        // handler exists; in every other case, including disk full with no previous handler, this
        // class ends the process.
        if (!handle && mHandler != null) {
            //如果系统提供了默认的异常处理器，则交给系统去结束我们的程序
            mHandler!!.uncaughtException(thread, ex)
        } else {
            try {
                // The pause runs on the crashing thread before the kill; an interrupt only cuts it
                // short and is logged.
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                Logger.e(TAG, "error : $e")
            }
            Logger.e(TAG, "bye bye")
            //如果自定义了异常处理器，则自行结束程序
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(0)
        }
    }

    /**
     * 自定义错误处理,整理错误信息并交给回调
     *
     * @param ex
     * 异常信息
     * @return true 如果处理了异常信息;否则返回false.
     */
    private fun handleException(ex: Throwable?): Boolean {
        ex?.printStackTrace()
        Logger.e(TAG, "handleException ${ex?.stackTraceToString()}")
        if (ex == null) {
            return false
        }
        // 将日志进行了格式化整理
        val summary: String = getLogSummary(ex)
        Logger.e(TAG, "saveErrorInfo2File ${ex.stackTraceToString()}")
        callback?.invoke(summary)
        // 磁盘满不处理
        return ex !is IOException || ex.message != "write failed: ENOSPC (No space left on device)"
    }

    /**
     * 日志信息，按各属性的固定长度进行格式化
     */
    private fun getLogSummary(throwable: Throwable): String {
        val logInfo = StringBuffer()
        val context = mContext
        if (context != null) {
            logInfo.append(">>>>环境信息 :\n")
            val env = DeviceUtils.buildEnvInfo(context)
            for ((key, value) in env) {
                String.format(lineFormat, key, value).also { logInfo.append(it) }
            }
            logInfo.append("<<<<\r\n")
        }
        logInfo
            .append(">>>>异常进程 : ${android.os.Process.myPid()}\n")
            .append(">>>>异常类名 : ${throwable.javaClass}\n")
            .append(">>>>异常信息 : ${throwable.message}\n")
            .append(">>>>异常线程 : ${Thread.currentThread().id}\n")
            .append(">>>>堆栈信息 : ").append(getTrace(throwable)).append("<<<<\n")
        // trim drops the trailing newline after the closing marker.
        return logInfo.toString().trim()
    }

    private fun getTrace(throwable: Throwable): String {
        val writer = StringWriter()
        val printer = PrintWriter(writer)
        throwable.printStackTrace(printer)
        // printStackTrace already prints the Caused by chain, so each cause also appears again as
        // its own full trace.
        var cause = throwable.cause
        while (cause != null) {
            cause.printStackTrace(printer)
            cause = cause.cause
        }
        printer.close()
        return writer.toString()
    }

    companion object {
        /**
         * Synchronized lazy initialization yields one shared instance even when it is first
         * accessed from several threads.
         */
        val instance: JavaCrashHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { JavaCrashHandler() }
    }
}
