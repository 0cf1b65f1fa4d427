/*
 * Holds a numeric result code and text content that may be null.
 */
package com.miui.aimodel.ares.bean

data class SummaryResult(
    val code: Int,
    val content: String?
)
