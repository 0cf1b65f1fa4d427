/*
 * Declares the facade through which callers chat with the agent, run predefined tasks, choose
 * skills, manage history and the current note, and subscribe to events. Some members have
 * defaults: an implementation that does not override them reports itself as unsupported, not
 * running and without a session.
 */
package com.miui.notes.agent.coordinator

import com.miui.notes.agent.engine.AgentSkill
import common.ImageInput
import common.Listener
import kotlinx.coroutines.flow.g_2
import kotlinx.coroutines.flow.y
import skill.SkillSelection
import task.TaskParams

/**
 * [AgentCoordinator] — Agent 统一门面接口。
 */
interface AgentCoordinator {

    /**
     * Defaults to false, so only implementations that override this report support.
     */
    fun isSupported(): Boolean = false

    fun getHistory(): List<ChatMessage>

    fun getSessionId(): String? = null

    fun subscribe(listener: Listener)

    fun stop()

    fun clear()

    fun getSkills(): List<AgentSkill>

    fun selectSkill(skillId: String)

    fun isRunning(): Boolean = false

    fun sendMessage(
        text: String,
        images: ImageInput,
        listener: Listener,
        history: List<ChatMessage>,
        skillIds: SkillSelection,
    ): y<ContentBlock>

    fun setMessages(messages: List<ChatMessage>)

    fun setCurrentNoteId(noteId: String)

    fun runTask(type: PredefinedTaskType, params: TaskParams): g_2<String>

    /** 默认空实现，由具体实现覆盖。 */
    fun resetState() {}

    fun close() {}
}
