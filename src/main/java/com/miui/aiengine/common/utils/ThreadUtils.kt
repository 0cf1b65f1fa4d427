/*
 * Guards that throw IllegalArgumentException on the wrong thread by comparing the caller's Looper
 * with the main Looper.
 */
package com.miui.aiengine.common.utils

import android.os.Looper

object ThreadUtils {
    fun ensureMainThread() {
        require(Looper.myLooper() == Looper.getMainLooper()) { "You must call this method on the main thread" }
    }

    fun ensureWorkerThread() {
        // A thread without a Looper yields null here, so it passes as a worker thread.
        require(Looper.myLooper() != Looper.getMainLooper()) { "You must call this method on the worker thread" }
    }
}
