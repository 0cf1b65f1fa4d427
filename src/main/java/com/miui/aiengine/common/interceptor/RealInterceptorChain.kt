/*
 * Runs a list of interceptors in order. Each proceed call hands the current interceptor a fresh
 * chain whose index is one higher, so that interceptor can call proceed to pass the request on.
 */
package com.miui.aiengine.common.interceptor

import com.miui.aiengine.common.Result
import com.miui.aiengine.common.request.HttpRequest
import com.miui.aiengine.common.utils.Logger

class RealInterceptorChain(
    private val interceptors: List<Interceptor>,
    private val request: HttpRequest,
    private val index: Int
) : Interceptor.Chain, Logger("libAiCommon") {
    override fun request(): HttpRequest {
        return request
    }

    override fun proceed(request: HttpRequest): Result? {
        try {
            // Past the end of the list, proceed returns null instead of throwing. With 3
            // interceptors, index 3 yields null.
            check(index < interceptors.size) { "no more interceptors" }
        } catch (e: IllegalStateException) {
            return null
        }
        val interceptor = interceptors[index]
        logDebug("${interceptor.name}/handle-> $index / ${interceptors.size}")
        val next = RealInterceptorChain(interceptors, request, index + 1)
        val response = interceptor.intercept(next)
        logDebug("${interceptor.name}->resp:$response")
        return response
    }

}
