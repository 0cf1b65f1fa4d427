/*
 * Holds an IO coroutine scope and exposes two read-only string shared flows, each wrapping a
 * MutableSharedFlow with ten extra buffer slots.
 */
package com.miui.notes.agent.capabilities.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 笔记标签异步服务
 */
class NoteTagService(
    noteClassifier: NoteClassifier
) {
    /**
     * With SupervisorJob, one failing child coroutine does not cancel the scope or its siblings.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val requestFlow: SharedFlow<String> = MutableSharedFlow<String>(extraBufferCapacity = 10).asSharedFlow()

    val resultFlow: SharedFlow<String> = MutableSharedFlow<String>(extraBufferCapacity = 10).asSharedFlow()

    companion object
}
