/*
 * Polishes data on a channel; PolishCallback answers and the returned Cancelable stops it.
 */
package com.xiaomi.ai.capability.request

interface IPolishRequest {
    fun polishRequest(
        channel: String,
        data: String,
        maxRetries: Int,
        retryTimeInterval: Long,
        callback: PolishCallback
    ): Cancelable
}
