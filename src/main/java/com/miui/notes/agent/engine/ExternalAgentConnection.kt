package com.miui.notes.agent.engine

import com.lorlarix.apptoolsdk.AppMeta

/**
 * External agent service connection abstraction
 */
interface ExternalAgentConnection {

    fun isAvailable(): Boolean
    /**
     * Failure comes back inside the Result instead of being thrown, so callers must inspect it.
     */
    suspend fun connect(app: AppMeta): Result<Unit>

    /**
     * Send a message and stream events.
     */
    fun streamMessage(
        sessionId: String,
        userMessage: String,
        skills: List<String>,
    ): kotlinx.coroutines.flow.c_2<ExternalAgentEvent>

    /**
     * Close the session.
     */
    fun closeSession(sessionId: String)

    /**
     * Like connect, reports failure through the returned Result.
     */
    suspend fun initSession(
        app: AppMeta,
        resetSession: Boolean
    ): Result<Unit>

    suspend fun fetchTools(): Result<List<ToolDefinition>>
}
