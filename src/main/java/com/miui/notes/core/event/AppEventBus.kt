/*
 * Broadcasts app events to all current collectors through one shared flow. emit never suspends and
 * logs whether tryEmit accepted the event, and on() narrows the stream to one subtype.
 */
package com.miui.notes.core.event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import logging.AppLogger

/**
 * 全局事件总线
 */
class AppEventBus {
    /**
     * With no replay, late subscribers miss earlier events.
     */
    private val _events = MutableSharedFlow<AppEvent>(
        replay = 0,
        extraBufferCapacity = 64
    )
    val events: SharedFlow<AppEvent> = _events.asSharedFlow()

    fun emit(event: AppEvent) {
        val ok = _events.tryEmit(event)
        AppLogger.info(TAG, "emit: ${event::class.simpleName}, success=$ok")
    }

    inline fun <reified T : AppEvent> on(): Flow<T> {
        return events.filterIsInstance()
    }

    companion object {
        private const val TAG = "AppEventBus"
    }
}
