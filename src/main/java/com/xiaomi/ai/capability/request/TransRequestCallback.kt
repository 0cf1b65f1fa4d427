/*
 * Receives fastTranscribeRequest's response, whose taskId the result fetches take.
 */
package com.xiaomi.ai.capability.request

import com.xiaomi.ai.capability.request.model.TransReqResponse

interface TransRequestCallback {
    fun onResponse(res: TransReqResponse)
}
