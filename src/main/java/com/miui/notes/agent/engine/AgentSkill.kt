package com.miui.notes.agent.engine

import language.DefaultLanguageSource
import language.LanguageSource

/**
 * 统一 Agent Skill 定义。
 */
data class AgentSkill(
    /** 唯一标识 */
    val id: String,
    /** System Prompt */
    val systemPrompt: String,
    /** Tool 过滤器：Include=仅允许列表 */
    val toolFilter: ToolFilter.Include,
    /** 最大工具调用轮次 */
    val maxRounds: Int = 10,
    /** 是否允许多轮对话 */
    val multiTurn: Boolean = true,
    /** 最大历史轮数 */
    val maxHistoryTurns: Int = 20,
    /** OSBot 标签 */
    val osbotTag: String,
    /** OSBot 上下文（可选） */
    val osbotContext: String = "",
    /** 是否启用模型深度思考（reasoning mode） */
    val enableThinking: Boolean = true,
    /** LLM temperature 参数（可选） */
    val temperature: Float? = null,
    /** Prompt 语言来源 */
    val languageSource: LanguageSource = DefaultLanguageSource,
)
