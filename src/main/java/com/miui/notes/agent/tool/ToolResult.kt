/*
 * Sealed outcome type: Success carries a result string plus metadata defaulting to an empty map,
 * and Failure carries an error string with a retry flag.
 */
package com.miui.notes.agent.tool

sealed class ToolResult {
    data class Success(
        val result: String,
        val metadata: Map<String, Any> = emptyMap()
    ) : ToolResult()

    data class Failure(
        val error: String,
        val shouldRetry: Boolean
    ) : ToolResult()
}
