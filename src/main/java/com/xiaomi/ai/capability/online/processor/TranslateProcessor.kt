/*
 * Sends a one-shot text translation request through an IEngine. It wraps the text, source and
 * target languages, the sensitive-word flag and the scenario type from
 * covertTranslationScenarioType in one ThirdPartyRequest of type TRANSLATE. On a successful post
 * it returns EngineState.TextTranslate keyed by the event id; otherwise it returns
 * EngineState.Idle.
 */
package com.xiaomi.ai.capability.online.processor

import com.xiaomi.ai.api.General
import com.xiaomi.miai.api.common.APIUtils
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.online.EngineState
import com.xiaomi.ai.capability.online.IEngine

class TranslateProcessor : IProcessor {

    companion object {
        const val TAG = "TranslateProcessor-[AC]"
    }

    /**
     * 文本翻译
     */
    fun startTextTranslate(
        engine: IEngine,
        scenarioType: Int,
        text: String,
        srcLang: String,
        destLang: String,
        enableFilterSensitiveWords: Boolean
    ): EngineState {
        val textTranslateEvent = APIUtils.buildEvent(General.ThirdPartyRequest()
            .setType(General.ThirdPartyRequestType.TRANSLATE)
            .setTranslateParam(
                General.TranslateParam()
                    .setText(text)
                    .setSrcLang(srcLang)
                    .setTargetLang(destLang))
            .setEnableFilterSensitiveWords(enableFilterSensitiveWords)
            .setScenarioType(covertTranslationScenarioType(scenarioType)))

        // The event is logged only after the engine accepts it. A rejected post logs just a short
        // message at info level and yields Idle.
        if (engine.postEvent(textTranslateEvent)) {
            SmartLog.i(TAG, "startTextTranslate event: $textTranslateEvent")
            return EngineState.TextTranslate(textTranslateEvent.id, this)
        } else {
            SmartLog.i(TAG, "startTextTranslate failed")
            return EngineState.Idle
        }
    }

}
