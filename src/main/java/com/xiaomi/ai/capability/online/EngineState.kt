package com.xiaomi.ai.capability.online

import com.xiaomi.ai.capability.online.processor.IProcessor

/**
 * The task an OnlineEngineProxy runs: its event id and the processor that started it; Idle has
 * the empty id.
 */
sealed class EngineState(val id: String) {
    object Idle : EngineState("")

    class Recognize(id: String, val processor: IProcessor) : EngineState(id)

    class TextTranslate(id: String, val processor: IProcessor) : EngineState(id)

    class Tts(id: String, val processor: IProcessor) : EngineState(id)

    override fun toString(): String = "${javaClass.simpleName}($id)"
}
