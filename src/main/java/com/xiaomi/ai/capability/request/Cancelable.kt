package com.xiaomi.ai.capability.request

/**
 * Handle of a running request: cancel stops it, and its callback is not called afterwards.
 */
interface Cancelable {
    fun cancel()
}
