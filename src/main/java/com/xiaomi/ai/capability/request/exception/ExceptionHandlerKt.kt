@file:JvmName("ExceptionHandlerKt")

package com.xiaomi.ai.capability.request.exception

// A timeout while writing means the connection itself had been established
internal fun Throwable.isConnectionEstablished(): Boolean {
    // A null message counts as not established and yields false.
    return this.message?.contains("write failed") == true
}
