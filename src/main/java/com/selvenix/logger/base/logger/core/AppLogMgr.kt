package com.selvenix.logger.base.logger.core

import java.io.File
import java.io.FileWriter

/**
 * The log file that PhoenixLogger appends to: init names it, trimLogFileWithCapacity keeps the log folder
 * under a size.
 */
object AppLogMgr {
    @Volatile
    private var logDir: File? = null
    @Volatile
    private var logFile: File? = null
    private var extraInfo: String = ""

    @JvmStatic
    fun init(
        listener: Any?, logPath: String, cachePath: String, consoleOpen: Boolean, compress: Boolean,
        append: Boolean, level: Int, mode: Int, fileName: String, extraFmtInfo: String, encrypt: Boolean
    ) {
        val dir = File(logPath)
        dir.mkdirs()
        logDir = dir
        logFile = File(dir, fileName)
        extraInfo = extraFmtInfo
    }

    /**
     * Appends one line; nothing is written before init.
     */
    @JvmStatic
    @Synchronized
    fun write(line: String) {
        val file = logFile ?: return
        try {
            FileWriter(file, true).use { it.append(line).append('\n') }
        } catch (e: Exception) {
            // the log file cannot be written; the line is dropped
        }
    }

    /**
     * Deletes the oldest files of the log folder until it holds at most capacity bytes.
     */
    @JvmStatic
    @Synchronized
    fun trimLogFileWithCapacity(capacity: Long) {
        val files = logDir?.listFiles()?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (file in files) {
            if (total <= capacity) break
            total -= file.length()
            file.delete()
        }
    }

    internal fun extraInfo(): String = extraInfo
}
