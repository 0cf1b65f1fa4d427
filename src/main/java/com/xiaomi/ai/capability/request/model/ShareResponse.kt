/*
 * transcribeShareRequest's answer; url is the share link the service returns.
 */
package com.xiaomi.ai.capability.request.model

data class ShareResponse(
    val requestId: String,
    val code: Int,
    val message: String?,
    val url: String,
)
