package com.xiaomi.ai.capability.request.interceptor

import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor(
    private val maxRetries: Int = 3
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response: Response? = null
        var exception: IOException? = null

        // Makes maxRetries + 1 attempts, so the default of 3 gives four calls. Only timeouts are
        // caught; other exceptions propagate at once.
        for (i in 0..maxRetries) {
            try {
                response?.close()
                response = null
                response = chain.proceed(request)
                if (response.isSuccessful) break
            } catch (e: SocketTimeoutException) {
                exception = e
            }

            // Exponential backoff
            Thread.sleep((1 shl (i + 1)) * 1000L) // 2s, 4s, 8s delays
        }

        // Returns the last response even if unsuccessful. A timeout is thrown only when the last
        // attempt returned no response.
        return response ?: throw exception ?: IOException("Max retries exceeded")
    }
}
