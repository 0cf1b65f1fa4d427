/*
 * Receives a transcribe or polish fetch; status holds a TranscribeStatusType value.
 */
package com.xiaomi.ai.capability.request

import com.xiaomi.ai.capability.request.model.TransResResponse

interface TransResultCallback {
    fun onResponse(res: TransResResponse)
}
