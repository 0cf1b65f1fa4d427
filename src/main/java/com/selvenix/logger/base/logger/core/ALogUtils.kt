package com.selvenix.logger.base.logger.core

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Month-day, 24-hour time and three-digit milliseconds, with no year.
 */
val format = SimpleDateFormat("MM-dd HH:mm:ss SSS", Locale.CHINA)
