package com.miui.notes.agent.engine

/**
 * Agent 执行结果
 */
data class AgentResponse(
    val success: Boolean,
    val message: String,
    val toolCallsExecuted: Int = 0,
    val finalResult: String? = null,
    val error: String? = null,
)
