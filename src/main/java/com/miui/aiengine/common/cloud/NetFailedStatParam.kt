/*
 * Statistics of one failed network request, tagged with its request id.
 */
package com.miui.aiengine.common.cloud

data class NetFailedStatParam(
    val requestUrl: String,
    val startTime: Long,
    val duration: Long,
    val exception: Exception,
    val httpRequestId: Int
)
