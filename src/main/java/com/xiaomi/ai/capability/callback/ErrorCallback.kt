package com.xiaomi.ai.capability.callback

/**
 * 错误回调 of one request, by dialog id.
 */
interface ErrorCallback {
    fun onError(dialogId: String, code: Int, msg: String)
}
