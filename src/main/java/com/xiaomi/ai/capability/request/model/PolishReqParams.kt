/*
 * Input of IRequestManager.llmPolish: a channel and the data.
 */
package com.xiaomi.ai.capability.request.model

data class PolishReqParams(
    val channel: String,
    val data: String,
)
