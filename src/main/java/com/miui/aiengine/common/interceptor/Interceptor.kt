package com.miui.aiengine.common.interceptor

import com.miui.aiengine.common.Result
import com.miui.aiengine.common.request.HttpRequest

interface Interceptor {
    val name: String
    /**
     * Must return a Result even when chain.proceed returns null.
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
