/*
 * Holds six nullable, mutable fields that all default to null, so construction with no arguments
 * works.
 */
package com.miui.notes.notesui.feature.audio.notification

data class NotifyPicInfo(
    var type: Int? = null,
    var pic: String? = null,
    var loop: Boolean? = null,
    var number: Int? = null,
    var autoplay: Boolean? = null,
    var contentDescription: String? = null
)
