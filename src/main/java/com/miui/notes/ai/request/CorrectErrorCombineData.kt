/*
 * Holds a corrected note's content, its streamed form, and the error count.
 */
package com.miui.notes.ai.request

data class CorrectErrorCombineData(
    val resultContent: String?,
    val resultContentStream: String?,
    val correctErrorsNum: Int
)
