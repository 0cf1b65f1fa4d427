/*
 * Holds a nullable text and an integer type that can change.
 */
package com.miui.notes.ai

data class AiResultData (
    val text: String?,
    var type: Int
)
