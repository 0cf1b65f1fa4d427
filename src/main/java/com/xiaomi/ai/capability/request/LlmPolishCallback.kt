/*
 * Receives llmPolish's response, whose taskId feeds fetchPolishResult.
 */
package com.xiaomi.ai.capability.request

import com.xiaomi.ai.capability.request.model.LlmPolishResponse

interface LlmPolishCallback {
    fun onResponse(res: LlmPolishResponse)
}
