/*
 * Payload for AiResult.data: content text, integer token and cost counts, and a trace id.
 */
package com.miui.aimodel.ares.result

data class AiResultData(
    val content: String,
    val tokens: Int,
    val cost: Int,
    val traceId: String,
)
