/*
 * Pairs result text with the number of corrected errors.
 */
package com.miui.notes.ai.request

data class CorrectErrorData(
    val resultContent: String,
    val correctErrorsNum: Int,
)
