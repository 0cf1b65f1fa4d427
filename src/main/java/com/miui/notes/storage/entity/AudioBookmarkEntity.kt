/*
 * Stores a bookmark at a millisecond offset in a note's audio file; createdAt defaults to the
 * clock at construction, and source is a free string.
 */
package com.miui.notes.storage.entity

data class AudioBookmarkEntity(
    val markId: String,
    val audioFileName: String,
    val noteId: Long,
    val timestampMs: Long,
    val text: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val source: String
) {
    companion object {
        const val SOURCE_RECORDING: String = "RECORDING"
        const val SOURCE_PLAYBACK: String = "PLAYBACK"
    }
}
