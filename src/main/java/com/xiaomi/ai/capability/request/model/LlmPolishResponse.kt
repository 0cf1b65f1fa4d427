package com.xiaomi.ai.capability.request.model

/**
 * taskId names the polish task whose result fetchPolishResult then fetches.
 */
data class LlmPolishResponse(
    val requestId: String,
    val code: Int,
    val message: String?,
    val taskId: String,
    val result: String?,
)
