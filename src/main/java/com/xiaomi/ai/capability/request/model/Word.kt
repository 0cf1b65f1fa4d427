package com.xiaomi.ai.capability.request.model

/**
 * A recognized word; the offset is from the start of the audio, in milliseconds.
 */
data class Word(
    val text: String,
    val offsetMilliseconds: Long
)
