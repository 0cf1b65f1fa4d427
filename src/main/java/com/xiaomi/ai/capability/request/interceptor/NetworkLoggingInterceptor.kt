/*
 * Times each request through the rest of the OkHttp chain and logs its URL and the elapsed
 * milliseconds at debug level.
 */
package com.xiaomi.ai.capability.request.interceptor

import com.xiaomi.ai.capability.log.SmartLog
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

class NetworkLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startTime = System.nanoTime()

        val response = chain.proceed(request)
        // nanoTime is monotonic, so clock changes don't skew the duration; if proceed throws,
        // nothing is logged.
        val duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime)

        SmartLog.d(TAG, "Request ${request.url} took $duration ms")

        return response
    }

    companion object {
        private const val TAG = "NetworkLoggingInterceptor-[AC]"
    }
}
