/*
 * Sends a one-shot text-to-speech request through an IEngine. It packs the text into a
 * ThirdPartyRequest of type TTS, whose TtsConfig sets the language from srcLang, the speaker and
 * the speed via tuning params. The scenario type comes from covertTranslationScenarioType. A
 * successful post returns EngineState.Tts keyed by the event id, while a rejected one returns
 * EngineState.Idle.
 */
package com.xiaomi.ai.capability.online.processor

import com.xiaomi.ai.api.General
import com.xiaomi.ai.api.Settings
import com.xiaomi.miai.api.common.APIUtils
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.online.EngineState
import com.xiaomi.ai.capability.online.IEngine

class TtsProcessor : IProcessor {

    companion object {
        const val TAG = "TtsProcessor-[AC]"
    }

    /**
     * 文本合成语音
     */
    fun startTts(
        engine: IEngine,
        scenarioType: Int,
        text: String,
        srcLang: String,
        speaker: String,
        speed: Int,
        enableFilterSensitiveWords: Boolean
    ): EngineState {
        val textTtsEvent = APIUtils.buildEvent(General.ThirdPartyRequest()
            .setType(General.ThirdPartyRequestType.TTS)
            .setTtsParam(
                General.TTSParam()
                    .setText(text)
                    .setTts(
                        Settings.TtsConfig()
                            .setLang(srcLang)
                            .setSpeaker(speaker)
                            .setTuningParams(Settings.TtsTuningParams().setSpeed(speed))
                    )
            )
            .setEnableFilterSensitiveWords(enableFilterSensitiveWords)
            .setScenarioType(covertTranslationScenarioType(scenarioType)))

        // The state holds this event's id so later engine results can be matched to this
        // synthesis. On failure only an info log is written and nothing is thrown.
        if (engine.postEvent(textTtsEvent)) {
            SmartLog.i(TAG, "startTts event: $textTtsEvent")
            return EngineState.Tts(textTtsEvent.id, this)
        } else {
            SmartLog.i(TAG, "startTts failed")
            return EngineState.Idle
        }
    }
}
