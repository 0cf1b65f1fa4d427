/*
 * Converts any Throwable into an AppException that carries a numeric code and a message, so
 * callers get one error type. Network, TLS, HTTP and parse failures each map to a fixed code.
 * Composite exceptions are unwrapped recursively, and an existing AppException is returned
 * unchanged.
 */
package com.xiaomi.ai.capability.request.exception

import android.net.ParseException
import io.reactivex.rxjava3.exceptions.CompositeException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import retrofit2.HttpException

object ExceptionHandler {

    fun handleException(e: Throwable): Throwable {
        // Each branch yields a code and message pair that is wrapped at the end. Branches that
        // return early skip the wrap. ConnectException and SSLHandshakeException share code 2.
        val (code, msg) = when (e) {
            is UnknownHostException -> Pair(4, "dns lookup failed")
            is ConnectException -> Pair(2, "connect failed")
            is SocketTimeoutException -> {
                // A message containing "write failed" gives code 9. Any other message, including a
                // null one, gives 8.
                if (e.isConnectionEstablished()) {
                    Pair(9, "upload timeout")
                } else {
                    Pair(8, "socket timeout")
                }
            }
            is SSLHandshakeException -> Pair(2, "certificate verification failed")
            is HttpException -> Pair(3, "http exception[${e.code()}]: ${e.message()}")
            is JSONException, is ParseException -> Pair(1, "parse failed")
            is CompositeException -> {
                // Unwrap a composite exception through its last inner exception
                val cause = e.exceptions.lastOrNull()
                // An empty inner list leaves cause null, so the result falls through to code 0
                // with the composite's own message.
                if (cause != null) {
                    return handleException(cause)
                }
                Pair(0, "composite exception: ${e.message}")
            }

            is AppException -> return e
            else -> Pair(0, "unknown exception: ${e.message}")
        }
        return AppException(code, msg)
    }
}
