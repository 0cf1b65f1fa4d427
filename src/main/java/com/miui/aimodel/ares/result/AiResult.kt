/*
 * Response record where only the integer code is required; every other field defaults to null.
 */
package com.miui.aimodel.ares.result

data class AiResult(
    val code: Int,
    val msg: String? = null,
    val data: AiResultData? = null,
    val result: String? =null,
    val description:String? = null
)
