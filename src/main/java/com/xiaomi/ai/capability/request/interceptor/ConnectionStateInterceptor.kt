/*
 * OkHttp interceptor that tells every registered listener when a call starts, when it gets a
 * response over a connection, and when proceeding throws.
 */
package com.xiaomi.ai.capability.request.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class ConnectionStateInterceptor : Interceptor {
    interface ConnectionListener {
        fun onConnecting()
        fun onConnected()
        fun onConnectionFailed(error: Throwable)
    }

    private val listeners = mutableListOf<ConnectionListener>()

    fun addListener(listener: ConnectionListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ConnectionListener) {
        listeners.remove(listener)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        listeners.forEach { it.onConnecting() }

        try {
            val response = chain.proceed(request)

            // OkHttp gives no connection to application interceptors, so onConnected fires only
            // when this is installed as a network interceptor.
            if (chain.connection() != null) {
                listeners.forEach { it.onConnected() }
            }

            return response
        } catch (e: Throwable) {
            listeners.forEach { it.onConnectionFailed(e) }
            // The error is rethrown so the caller still sees the failure after the listeners are
            // told.
            throw e
        }
    }
}
