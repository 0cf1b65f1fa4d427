/*
 * Mutable holder for an animated notification icon's source, type, count and optional playback
 * flags.
 */
package com.miui.notes.notesui.feature.audio.notification

data class NotifyAnimIconInfo(
    var type: Int = 0,
    var src: String? = null,
    var loop: Boolean? = null,
    var number: Int = 0,
    var autoplay: Boolean? = null
)
