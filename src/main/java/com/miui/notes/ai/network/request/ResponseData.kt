/*
 * Generic response holding a status code, an optional message, a trace id and a typed payload.
 */
package com.miui.notes.ai.network.request

data class ResponseData<T>(
    val code: Int,
    val message: String?,
    val traceId: String,
    val data: T,
)
