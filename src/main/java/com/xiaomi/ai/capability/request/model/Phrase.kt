package com.xiaomi.ai.capability.request.model

/**
 * One speaker's turn in a fast transcription: the speaker's id and the sentences said.
 */
data class Phrase(
    val speaker: Int,
    val sentences: List<Sentence>?
)
