package com.miui.notes.agent.coordinator

/**
 * Agent 生命周期监听器。
 */
interface AgentStateListener {
    /** Agent 开始 */
    fun onStart()

    /** 意图分类结束 */
    fun onIntentClassified()

    /** 重分类 */
    fun onReclassifying()

    /** Skill 加载完成 */
    fun onSkillLoaded()

    /** Agent 取消/重置 */
    fun onCancel()

    /** Agent 完成 */
    fun onComplete()
}
