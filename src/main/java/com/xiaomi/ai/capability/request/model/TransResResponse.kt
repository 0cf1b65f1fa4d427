package com.xiaomi.ai.capability.request.model

/**
 * A task's state (see TranscribeStatusType) and, once done, its result.
 */
data class TransResResponse(
    val requestId: String,
    val taskId: String,
    val status: String,
    val code: Int,
    val result: FastTranscribeResult?,
    val message: String,
    val url: String?,
)
