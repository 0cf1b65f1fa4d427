/*
 * Names the task to fetch, for fetchTranscribeResult or fetchPolishResult.
 */
package com.xiaomi.ai.capability.request.model

data class TransResParams(
    val taskId: String,
    val requestOrigin: String,
)
