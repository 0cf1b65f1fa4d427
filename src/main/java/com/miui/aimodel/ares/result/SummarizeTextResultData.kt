/*
 * Holds the summary text, carried as SummarizeTextResult.data.
 */
package com.miui.aimodel.ares.result

data class SummarizeTextResultData(
    val resultContent: String,
)
