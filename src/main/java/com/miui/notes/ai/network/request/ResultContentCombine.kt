/*
 * Two nullable result strings plus a trace id that cannot be null.
 */
package com.miui.notes.ai.network.request

data class ResultContentCombine(
    val resultContent: String?,
    val resultContentStream: String?,
    val traceId: String
)
