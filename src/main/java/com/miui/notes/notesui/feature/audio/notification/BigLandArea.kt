/*
 * Optional parts of the big island area, all null by default.
 */
package com.miui.notes.notesui.feature.audio.notification

data class BigLandArea(
    var imageTextInfoLeft: NotifyImageTextInfoLeft? = null,
    var picInfo: NotifyPicInfo? = null,
    var sameWidthDigitInfo: NotifySameWidthDigitInfo? = null
)
