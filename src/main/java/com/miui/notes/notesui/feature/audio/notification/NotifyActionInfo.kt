/*
 * One notification action; type and actionIntentType default to 0, other fields to null.
 */
package com.miui.notes.notesui.feature.audio.notification

data class NotifyActionInfo(
    var type: Int = 0,
    var action: String? = null,
    var actionIcon: String? = null,
    var actionIntentType: Int = 0,
    var actionIntent: String? = null,
    var actionTitle: String? = null
)
