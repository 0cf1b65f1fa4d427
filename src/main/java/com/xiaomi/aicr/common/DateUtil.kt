/*
 * Formats the current time as a 17-digit timestamp.
 */
package com.xiaomi.aicr.common

import java.text.SimpleDateFormat
import java.util.Calendar

const val FORMAT_PATTERN = "yyyyMMddHHmmssSSS"
val format = SimpleDateFormat(FORMAT_PATTERN)

fun currentTimeStr(): String {
    val calendar = Calendar.getInstance()
    // SimpleDateFormat is not thread-safe, hence the lock.
    return synchronized(format) { format.format(calendar.time) }
}
