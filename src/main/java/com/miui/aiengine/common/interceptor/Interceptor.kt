package com.miui.aiengine.common.interceptor

import com.miui.aiengine.common.Result
import com.miui.aiengine.common.request.HttpRequest

interface Interceptor {
    val name: String
    /**
     * Null when no Result comes back: past the last interceptor, or for an SSE call whose events
     * go to its callback.
     */
    fun intercept(chain: Chain): Result?

    interface Chain {
        fun request(): HttpRequest
        /**
         * Returns null once no interceptor is left.
         */
        fun proceed(request: HttpRequest): Result?
    }
}
