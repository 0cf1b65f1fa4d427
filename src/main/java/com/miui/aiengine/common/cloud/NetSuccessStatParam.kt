/*
 * Statistics of one successful request: timing, size, status and request id.
 */
package com.miui.aiengine.common.cloud

data class NetSuccessStatParam(
    val requestUrl: String,
    val startTime: Long,
    val duration: Long,
    val contentLength: Long,
    val httpStatusCode: Int,
    val httpRequestId: Int
)
