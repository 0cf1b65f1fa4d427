package com.xiaomi.ai.capability.callback

import com.xiaomi.ai.capability.model.RecognizeResult

/**
 * 识别回调: a recognition's start, each of its results and its stop, by dialog id.
 */
interface SpeechRecognizeCallback {
    fun onRecognizeStart(dialogId: String)

    fun onRecognizeResult(dialogId: String, result: RecognizeResult)

    fun onRecognizeStop(dialogId: String, code: Int, reason: String)
}
