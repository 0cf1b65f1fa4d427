/*
 * Nests a nullable NotifyTimerInfo beside digit, content and useHighLight; every field defaults to
 * null.
 */
package com.miui.notes.notesui.feature.audio.notification

data class NotifySameWidthDigitInfo(
    var digit: String? = null,
    var timerInfo: NotifyTimerInfo? = null,
    var content: String? = null,
    var useHighLight: Boolean? = null
)
