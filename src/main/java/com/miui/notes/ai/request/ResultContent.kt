package com.miui.notes.ai.request

/**
 * Model for text results from AI services
 */
data class ResultContent(
    val resultContent: String
)
