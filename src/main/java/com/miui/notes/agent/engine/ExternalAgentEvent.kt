package com.miui.notes.agent.engine

/**
 * External agent raw events.
 */
sealed class ExternalAgentEvent {

    /**
     * External agent event JSON.
     */
    data class ToolEvent(
        val toolEventJson: String,
    ) : ExternalAgentEvent()

    /**
     * Incremental reply text.
     */
    data class TextDelta(val delta: String) : ExternalAgentEvent()

    /**
     * Model reasoning / chain-of-thought delta.
     */
    data class ReasoningDelta(val delta: String) : ExternalAgentEvent()

    /**
     * End-of-stream marker.
     */
    data class Complete(val text: String, val synthesized: Boolean = false) : ExternalAgentEvent()

    /**
     * Error event.
     */
    data class Error(
        val code: String,
        val message: String,
        val retryable: Boolean,
    ) : ExternalAgentEvent()
}
