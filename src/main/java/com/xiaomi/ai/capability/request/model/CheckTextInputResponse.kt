/*
 * requestId and data may be null, and msg defaults to an empty string.
 */
package com.xiaomi.ai.capability.request.model

data class CheckTextInputResponse(
    val requestId: String?,
    val code: Int,
    val msg: String = "",
    val data: CheckTextInputData?
)
