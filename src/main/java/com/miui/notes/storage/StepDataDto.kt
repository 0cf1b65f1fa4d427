/*
 * Serializable record of one step: type and status are required, the other four fields default to
 * null.
 */
package com.miui.notes.storage

import kotlinx.serialization.Serializable

@Serializable
data class StepDataDto(
    val type: String,
    val status: String,
    val content: String? = null,
    val toolName: String? = null,
    val toolDisplayName: String? = null,
    val resultSummary: String? = null
)
