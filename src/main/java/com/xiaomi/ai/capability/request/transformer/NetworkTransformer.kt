/*
 * Forwards connection-state changes from the interceptor to a callback as integer codes (0
 * connecting, 1 connected, 2 failed), only while the transformed stream is subscribed: the
 * listener is added on subscribe and removed in doFinally, which runs on completion, error or
 * disposal.
 */
package com.xiaomi.ai.capability.request.transformer

import com.xiaomi.ai.capability.request.interceptor.ConnectionStateInterceptor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer

class NetworkTransformer<T : Any>(
    private val connectionInterceptor: ConnectionStateInterceptor,
    private val onConnectStateChanged: (Int) -> Unit
) : ObservableTransformer<T, T> {

    private val listener = object : ConnectionStateInterceptor.ConnectionListener {
        override fun onConnected() {
            onConnectStateChanged.invoke(1)
        }

        override fun onConnecting() {
            onConnectStateChanged.invoke(0)
        }

        // The throwable is dropped, so the callback only learns that a failure happened, not why.
        override fun onConnectionFailed(e: Throwable) {
            onConnectStateChanged.invoke(2)
        }
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.doOnSubscribe {
            connectionInterceptor.addListener(listener)
        }.doFinally {
            connectionInterceptor.removeListener(listener)
        }
    }

}
