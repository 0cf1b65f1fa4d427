/*
 * Models the stages of an agent run as a sealed hierarchy. Only ClassifyingIntent and LoadingSkill
 * carry display text, and every other phase passes null.
 */
package com.miui.notes.agent.coordinator

/**
 * Agent 执行阶段。
 */
sealed class AgentPhase(val displayText: String?) {
    data object ClassifyingIntent : AgentPhase("正在识别意图...")
    data class LoadingSkill(val skillName: String) : AgentPhase("加载 Skill：$skillName")
    data class SkillLoaded(val skillName: String) : AgentPhase(null)
    data class Reclassifying(val from: String, val to: String) : AgentPhase(null)
    data class IntentClassified(val intent: String) : AgentPhase(null)
}
