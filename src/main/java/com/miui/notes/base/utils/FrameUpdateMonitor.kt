package com.miui.notes.base.utils

import android.view.Choreographer

/**
 * Calls back on every display frame, with the frame time in milliseconds, from startMonitor until
 * stopMonitor. One monitor runs at a time: a new start replaces the callback.
 */
object FrameUpdateMonitor {
    private var callback: ((Long) -> Unit)? = null

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            val current = callback ?: return
            current(frameTimeNanos / 1_000_000)
            if (callback != null) {
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
    }

    @JvmStatic
    fun startMonitor(onFrame: (Long) -> Unit) {
        val running = callback != null
        callback = onFrame
        if (!running) {
            Choreographer.getInstance().postFrameCallback(frameCallback)
        }
    }

    @JvmStatic
    fun stopMonitor() {
        callback = null
        Choreographer.getInstance().removeFrameCallback(frameCallback)
    }
}
