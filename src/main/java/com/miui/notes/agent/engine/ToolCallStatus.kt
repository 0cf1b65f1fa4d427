/*
 * Defines three status values a tool call can hold: EXECUTING, COMPLETED and FAILED.
 */
package com.miui.notes.agent.engine

enum class ToolCallStatus {
    EXECUTING,
    COMPLETED,
    FAILED
}
