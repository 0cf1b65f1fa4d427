package com.xiaomi.ai.capability.request.model

/**
 * A recognized sentence and its words with their timing.
 */
data class Sentence(
    val text: String,
    val words: List<Word>?
)
