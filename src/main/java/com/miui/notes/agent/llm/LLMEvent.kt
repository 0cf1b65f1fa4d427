/*
 * Sealed set of streaming-completion events, so a when over them can exhaustively handle text,
 * reasoning, tool calls, finish and errors.
 */
package com.miui.notes.agent.llm

import llm.Usage

/**
 * Events emitted during a streaming LLM completion.
 */
sealed class LLMEvent {
    data class TextDelta(val text: String) : LLMEvent()
    data class ReasoningContent(val text: String) : LLMEvent()
    data class ToolCallStart(val id: String, val name: String) : LLMEvent()
    /**
     * Argument fragment; the id links it to its ToolCallStart.
     */
    data class ToolCallArgsDelta(val id: String, val argsDelta: String) : LLMEvent()
    data class ToolCallComplete(val id: String, val name: String, val arguments: String) : LLMEvent()
    data class Finished(val finishReason: String, val usage: Usage?) : LLMEvent()
    data class Error(val error: String, val code: Int? = null) : LLMEvent()
}
