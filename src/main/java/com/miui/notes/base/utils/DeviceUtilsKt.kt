/*
 * Formats epoch milliseconds as a date-time string, by default down to milliseconds, using the
 * China locale.
 */
@file:JvmName("DeviceUtilsKt")

package com.miui.notes.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.toDateString(pattern: String = "yyyy-MM-dd HH:mm:ss.SSS"): String =
    SimpleDateFormat(pattern, Locale.CHINA).format(Date(this))
