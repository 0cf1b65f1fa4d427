/*
 * Value holder with a code, a block flag and three sensi* strings; it has no logic.
 */
package com.xiaomi.ai.capability.request.model

data class CheckTextInputData(
    val code: Int,
    val isBlock: Boolean,
    val sensiWord: String,
    val sensiWordType: String,
    val sensiType: String
)
