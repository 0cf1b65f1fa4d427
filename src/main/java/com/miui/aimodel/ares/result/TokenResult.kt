/*
 * Token response; data defaults to null, while result, code and description are required.
 */
package com.miui.aimodel.ares.result

data class TokenResult(
    val result: String,
    val code: Int,
    val data: TokenData? = null,
    val description:String
)
