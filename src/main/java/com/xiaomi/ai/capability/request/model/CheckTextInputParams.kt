/*
 * Holds the same fields as CheckTextInputRequest, except that it has no requestId.
 */
package com.xiaomi.ai.capability.request.model

data class CheckTextInputParams(
    val domain: String,
    val query: String,
    val isLlm: Boolean,
    val toSpeak: String
)
