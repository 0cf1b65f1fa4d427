/*
 * Reissues requests to the AI host that fail with status 400, 401, 413 or 417. It first fetches a
 * token synchronously, then replaces the whole query string with freshly built parameters.
 */
package com.miui.aimodel.ares.interceptor

import com.miui.aimodel.ares.AiNetUtils
import com.miui.aimodel.ares.NetConstant

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AiInterceptor : BaseInterceptor() {

    companion object {
        private const val TAG = "AiInterceptor"
    }

    /**
     * 被拦截的异常code
     */
    private val errorCode: Set<Int> by lazy { setOf(400, 401, 413, 417) }

    override fun needIntercept(request: Request): Boolean {
        return request.url.host == NetConstant.aiHost
    }

    override fun skipIntercept(response: Response): Boolean {
        // Other failures, such as 500, are not retried.
        return super.skipIntercept(response) || !errorCode.contains(response.code)
    }

    override fun handleIntercept(request: Request, response: Response, chain: Interceptor.Chain):
            Response {
        val tokenFromRemoteSync = AiNetUtils.getTokenFromRemoteSync()
        // When the token fetch gives "-1", the unchanged response is returned, so the base retry
        // loop calls this again up to its limit.
        if (tokenFromRemoteSync != "-1") {
            val url = request.url.newBuilder()
                .encodedQuery(AiNetUtils.getAiRequestQueryParams(tokenFromRemoteSync))
                .build()

            tryClose(response)

            return chain.proceed(request.newBuilder().url(url).build())
        }

        return response
    }
}
