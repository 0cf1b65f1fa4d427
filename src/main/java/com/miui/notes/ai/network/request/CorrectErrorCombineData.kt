/*
 * Bundles two nullable result strings with an error count and a trace id.
 */
package com.miui.notes.ai.network.request

data class CorrectErrorCombineData(
    val resultContent: String?,
    val resultContentStream: String?,
    val correctErrorsNum: Int,
    val traceId: String
)
