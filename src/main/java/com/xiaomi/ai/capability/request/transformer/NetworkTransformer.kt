package com.xiaomi.ai.capability.request.transformer

import bw.n
import bw.s_2
import bw.t_2
import com.xiaomi.ai.capability.request.interceptor.ConnectionStateInterceptor
import rx.l_2

class NetworkTransformer<T>(
    private val connectionInterceptor: ConnectionStateInterceptor,
    private val onConnectStateChanged: l_2
) : t_2<T, T> {

    /**
     * Reports connection state as 1 connected, 0 connecting and 2 failed; the failure cause is not
     * passed on.
     */
    private val listener = object : ConnectionStateInterceptor.ConnectionListener {
        override fun onConnected() {
            onConnectStateChanged.invoke(1)
        }

        override fun onConnecting() {
            onConnectStateChanged.invoke(0)
        }

        override fun onConnectionFailed(e: Throwable) {
            onConnectStateChanged.invoke(2)
        }
    }

    /**
     * The same listener instance is passed to add and remove, so the removal matches what was
     * added.
     */
    override fun apply(upstream: n<T>): s_2<T> {
        return upstream.f2 {
            connectionInterceptor.addListener(listener)
        }.W1 {
            connectionInterceptor.removeListener(listener)
        }
    }

}
