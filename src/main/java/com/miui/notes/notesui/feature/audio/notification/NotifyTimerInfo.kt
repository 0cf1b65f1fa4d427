/*
 * Holds four nullable timer fields that default to null; NotifySameWidthDigitInfo nests this
 * class.
 */
package com.miui.notes.notesui.feature.audio.notification

data class NotifyTimerInfo(
    var timerType: Int? = null,
    var timerWhen: Long? = null,
    var timerTotal: Long? = null,
    var timerSystemCurrent: Long? = null
)
