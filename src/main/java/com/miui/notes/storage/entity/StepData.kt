package com.miui.notes.storage.entity

/**
 * A single step: either thinking text or a tool call.
 */
sealed class StepData {
    data class ThinkingStep(
        val content: String,
        override val status: StepStatus,
    ) : StepData()

    data class ToolStep(
        val toolName: String,
        val toolDisplayName: String,
        val resultSummary: String? = null,
        override val status: StepStatus,
    ) : StepData()

    /**
     * Abstract here, so each subclass must supply status through its constructor.
     */
    abstract val status: StepStatus
}
