package com.miui.notes.ai.request

/**
 * Response data model of the AI content APIs
 */
data class ResponseData<T>(
    val code: Int,
    val message: String?,
    val traceId: String,
    val data: T
)
