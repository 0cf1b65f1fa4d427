/*
 * Builds and sends simultaneous-translation speech recognition requests through an IEngine, then
 * feeds and ends the audio stream. startRecognize assembles one Recognize event with ASR, TTS and
 * translation settings. It attaches a request-control context disabling TTS and NLP, plus a
 * LogInfo context holding the batch id, then posts the event. Success yields EngineState.Recognize
 * keyed by the event id; failure yields EngineState.Idle. Callers then push PCM frames with
 * postData and finish with stopRecognize, which sends an empty final frame before a
 * stream-finished event.
 */
package com.xiaomi.ai.capability.online.processor

import android.os.Build

import com.xiaomi.ai.api.Execution
import com.xiaomi.ai.api.Settings
import com.xiaomi.ai.api.SpeechRecognizer
import com.xiaomi.miai.api.common.APIUtils
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.online.EngineState
import com.xiaomi.ai.capability.online.IEngine
import com.xiaomi.ai.capability.online.context.LogInfo
import miuix.core.util.SystemProperties

class RecognizeProcessor : IProcessor {

    companion object {
        const val TAG = "RecognizeProcessor-[AC]"

        // 优先取 ro.product.real_model，为空时用 Build.MODEL，并去掉空格
        val modelWithoutSuffix: String
            get() {
                val realModel = SystemProperties.get("ro.product.real_model", "")
                val model = if (realModel.isEmpty()) {
                    Build.MODEL
                } else {
                    realModel
                }
                return model.replace(" ", "")
            }

    }

    fun startRecognize(
        engine: IEngine,
        scenarioType: Int,
        relatedRequest: String,
        srcLang: String,
        destLang: String? = null,
        tts: Boolean = false,
        identifyLanguage: Boolean = false,
        vad: Boolean = false,
        speaker: String,
        speed: Int,
        enableFilterSensitiveWords: Boolean = false
    ): EngineState {
        // step 1: 转换翻译场景类型
        val type = covertTranslationScenarioType(scenarioType)

        // A null or empty destLang means recognition only: the origin list holds srcLang alone and
        // translation is switched off by setNeedNotTranslate. Otherwise both are listed, so
        // "zh-CN" and "en-US" give [zh-CN, en-US].
        val isSingleTranslation = destLang.isNullOrEmpty()

        SmartLog.i(
            TAG,
            "startRecognize: $type, srcLang: $srcLang, destLang: $destLang"
        )

        // step 2: 构造 SR 事件
        val recognizeEvent = APIUtils.buildEvent(
            SpeechRecognizer.Recognize()
                .setAsr(
                    Settings.AsrConfig()
                        .setLang(srcLang)
                        .setVad(vad)
                        .setTuningParams(
                            Settings.AsrTuningParams()
                                .setEnableTimeout(false)
                        )
                )
                .setTts(
                    Settings.TtsConfig()
                        .setSpeaker(speaker)
                        .setTuningParams(
                            Settings.TtsTuningParams()
                                .setSpeed(speed)
                        )
                )
                .setScenario(
                    SpeechRecognizer.RecognizeScenario()
                        .setType(SpeechRecognizer.RecognizeScenarioType.SIMULTANEOUS_TRANSLATION)
                        .setTranslationParam(
                            SpeechRecognizer.RecognizeTranslationParam()
                                .setType(type)
                                .setDestLang(destLang)
                                .setOriginLangList(
                                    if (isSingleTranslation) listOf(
                                        srcLang
                                    ) else listOf(srcLang, destLang)
                                )
                                .setVersion("v2")
                                .setRetranslation(true)
                                // 重翻译比例
                                .setRetranslationRate(0.4f)
                                // 设置换行模式
                                .setWrapMode(SpeechRecognizer.RecognizeTranslationWrapMode.PERIOD)
                                // 超时时间 300s
                                .setTimeoutInSec(300)
                                // 无目标语言时不翻译
                                .setNeedNotTranslate(isSingleTranslation)
                                .setEnableTts(tts)
                                .setEnableIdentifyLanguage(identifyLanguage)
                                // 设备机型白名单
                                .setWhitelistDeviceModel(listOf(modelWithoutSuffix))
                                // 是否启用敏感词过滤
                                .setEnableFilterSensitiveWords(enableFilterSensitiveWords)
                        )
                )
        )

        // Marks TTS and NLP as disabled request types for this event. Whether translated speech is
        // produced is carried separately by setEnableTts(tts) in the translation parameters.
        val requestControlContext = APIUtils.buildContext(
            Execution.RequestControl()
                .setDisabled(
                    listOf(
                        Execution.RequestControlType.TTS,
                        Execution.RequestControlType.NLP
                    )
                )
        )
        recognizeEvent.addContext(requestControlContext)

        // relatedRequest travels as the LogInfo batchId, so this recognize event carries the
        // caller's request id in an extra context alongside the request control.
        val logInfo = LogInfo()
        logInfo.batchId = relatedRequest
        val logInfoContext = APIUtils.buildContext(logInfo)
        recognizeEvent.addContext(logInfoContext)
        // step 3: 发送语音识别事件
        if (engine.postEvent(recognizeEvent)) {
            // The returned state holds this event's id and this processor. A rejected post is
            // logged with the whole event and reported as Idle, not as an exception.
            return EngineState.Recognize(recognizeEvent.id, this)
        } else {
            SmartLog.e(TAG, "startRecognize failed, event: $recognizeEvent")
            return EngineState.Idle
        }
    }

    fun postData(engine: IEngine, pcm: ByteArray, isLastFrame: Boolean, dialogId: String): Boolean {
        // Passes the frame and last-frame flag straight to the engine and returns its boolean
        // result.
        return engine.postData(pcm, isLastFrame)
    }

    fun stopRecognize(engine: IEngine, dialogId: String) {
        // Closes the audio stream with an empty final frame first, then announces completion with
        // a RecognizeStreamFinished event tied to dialogId. The post result is only logged, so
        // callers get no failure signal.
        engine.postData(null, true)
        val streamFinishedEvent = SpeechRecognizer.RecognizeStreamFinished()
        val event = APIUtils.buildEvent(streamFinishedEvent, null, dialogId)
        val result = engine.postEvent(event)
        SmartLog.i(TAG,"stopRecognize, result: $result, dialog: $dialogId")
    }
}
