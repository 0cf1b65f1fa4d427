/*
 * Receives transcribeShareRequest's response, which carries the share url.
 */
package com.xiaomi.ai.capability.request

import com.xiaomi.ai.capability.request.model.ShareResponse

interface ShareRequestCallback {
    fun onResponse(res: ShareResponse)
}
