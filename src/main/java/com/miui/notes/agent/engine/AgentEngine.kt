/*
 * Declares the engine that runs chat turns and summaries, loads skills, and configures tools,
 * sessions and event listeners. In chat, images and skill ids default to null, so text alone is
 * enough for a call. summarize suspends until it returns one string.
 */
package com.miui.notes.agent.engine

import common.ImageInput
import common.Listener
import event.EventListener
import kotlinx.coroutines.flow.g_2

/**
 * [AgentEngine] — AI Agent 引擎接口。
 */
interface AgentEngine {

    // ── 核心能力 ──
    fun subscribe(listener: Listener)
    fun getHistory(): List<ChatMessage>
    fun setTools(tools: List<ToolDefinition>)
    suspend fun summarize(text: String): String
    fun chat(
        text: String,
        images: ImageInput? = null,
        skillIds: List<String>? = null,
    ): g_2<*>
    fun stop()
    fun clear()
    fun setAllowedTools(toolFilter: Set<String>?)

    // ── 会话 ──
    fun setSessionId(sessionId: String?)

    // ── 事件注册 ──
    fun addEventListener(listener: EventListener)

    // ── 配置与扩展 ──
    fun loadSkill(skill: AgentSkill)
    fun getSkills(): List<AgentSkill>
    fun setThinkingEnabled(enabled: Boolean)
}
