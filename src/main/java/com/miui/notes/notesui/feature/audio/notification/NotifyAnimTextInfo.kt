/*
 * Bundles an optional animated icon, title, content and timer into one mutable notification text
 * block.
 */
package com.miui.notes.notesui.feature.audio.notification

data class NotifyAnimTextInfo(
    var animIconInfo: NotifyAnimIconInfo? = null,
    var title: String? = null,
    var content: String? = null,
    var timerInfo: NotifyTimerInfo? = null
)
