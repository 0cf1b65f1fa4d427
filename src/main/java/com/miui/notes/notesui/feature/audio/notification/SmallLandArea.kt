/*
 * Holds one optional, mutable picture info value that starts out null.
 */
package com.miui.notes.notesui.feature.audio.notification

data class SmallLandArea(
    var picInfo: NotifyPicInfo? = null
)
