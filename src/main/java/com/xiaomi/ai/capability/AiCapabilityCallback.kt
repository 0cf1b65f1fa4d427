package com.xiaomi.ai.capability

import com.xiaomi.miai.api.common.Instruction

/**
 * What an OnlineEngineProxy reports to AiCore, each keyed by the dialog id it belongs to.
 */
interface AiCapabilityCallback {
    fun onEvent(dialogId: String, code: Int, msg: String)

    fun onProcess(inst: Instruction<*>)

    fun onRecognizeStart(dialogId: String)

    fun onRecognizeResult(result: AiTranslateResult)

    fun onRecognizeStop(dialogId: String, code: Int, reason: String)

    fun onTextTranslateResult(result: AiTranslateResult)

    fun onTtsData(data: ByteArray, dialogId: String)

    fun onTtsFinish(dialogId: String)

    fun onTtsSpeak(text: String, lang: String, dialogId: String)

    fun onTtsStart(sampleRate: Int, dialogId: String)

    fun onError(dialogId: String, code: Int, msg: String)
}
