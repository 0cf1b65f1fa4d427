/*
 * Selects tools by an allow set, a deny set, or all tools.
 */
package com.miui.notes.agent.engine

/** Tool 过滤器 */
sealed class ToolFilter {
    data class Include(val toolNames: Set<String>) : ToolFilter()
    data class Exclude(val toolNames: Set<String>) : ToolFilter()
    data object All : ToolFilter()
}
