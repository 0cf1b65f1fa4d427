/*
 * Starts a dedicated handler thread when the object is first used, so log work can be posted to
 * it. It also builds a per-day log directory under the app's files directory. logDir stays null
 * until init runs with a Context, and stays null if creating the directory fails.
 */
package com.xiaomi.ai.capability.utils

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

/**
 * Log to file
 * 日志写文件工具类
 */
object FileLog {
    private const val TAG: String = "FileLog"

    private var enable = false

    private var logDir: File? = null
    private val thread: HandlerThread = HandlerThread("write-log-thread")

    private val handler: Handler

    private var currentWriter: BufferedWriter? = null
    private var currentFileName: String? = null
    private var currentFileSize: Long = 0
    private var currentCacheSize = 0
    private val logQueue = LinkedList<String>()
    private const val LOG_CACHE_SIZE_THRESHOLD = 1048576
    private const val FILE_MAX_SIZE = 20 * 1024 * 1024

    init {
        thread.start()
        handler = Handler(thread.getLooper())
    }

    fun writeLogToFile(tag: String, msg: String) {
    }

    /**
     * Tasks posted after the thread has stopped are dropped without notice rather than sent to a
     * dead looper.
     */
    private fun doTask(delay: Long = 0L, action: Runnable) {
        if (thread.isAlive && !thread.isInterrupted) {
            handler.postDelayed(action, delay)
        }
    }

    /**
     * Returns the directory, either existing or newly made with its parents, or null when mkdirs
     * fails or throws.
     */
    fun createLogDir(path: String): File? {
        val file = File(path)
        try {
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Log.e(TAG, "createLogDir mkdir failed")
                    return null
                }
            }
        } catch (e: java.lang.Exception) {
            Log.v(TAG, "createLogDir exception: $e")
            return null
        }
        return file
    }

    fun init(context: Context) {
        // The last path part is today's date as yyyyMMdd, so a call on a later day points logDir
        // at a new folder.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val tmDate = sdf.format(Date())
        logDir = createLogDir(
            context.filesDir.absolutePath + File.separator
                    + "logs" + File.separator + tmDate
        )
        if (logDir == null) {
            Log.e(TAG, "create log dir failed")
            return
        }
        

    }


}
