/*
 * Holds one transcribed sentence: its speaker, its text, whether it is confirmed, and a
 * millisecond span whose ends default to zero.
 */
package com.miui.notes.speech

data class TranscriptSentence(
    val segId: Int,
    val speakerId: Int,
    val speaker: String,
    val timestamp: String,
    val content: String,
    val isConfirmed: Boolean,
    val startTimeMs: Long = 0L,
    val endTimeMs: Long = 0L
)
