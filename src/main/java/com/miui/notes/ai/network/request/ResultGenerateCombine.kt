/*
 * Carries one generated result: full or streamed content, theme, mode, reasoning and a required
 * trace id.
 */
package com.miui.notes.ai.network.request

data class ResultGenerateCombine(
    val resultContent: String?,
    val resultContentStream: String?,
    val theme: String?,
    val resultContentMode: String?,
    val traceId: String,
    val reasoning: String?
)
