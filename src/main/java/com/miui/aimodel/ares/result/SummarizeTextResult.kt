/*
 * Summary response with trace id, code and message; its data payload defaults to null.
 */
package com.miui.aimodel.ares.result

data class SummarizeTextResult(
    val traceId: String,
    val code: Int,
    val data: SummarizeTextResultData? = null,
    val message:String
)
