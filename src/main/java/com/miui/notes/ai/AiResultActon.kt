/*
 * Pairs a nullable text with a mutable integer type code.
 */
package com.miui.notes.ai

data class AiResultActon (
    val text: String?,
    var type: Int
)
