/*
 * AiCore fronts up to two OnlineEngineProxy channels and routes their engine events back to
 * per-dialog caller callbacks. Each start call gets a dialogId from a proxy, then registers the
 * caller's callbacks under that id in four concurrent maps. sdkCallback, attached to every proxy,
 * looks those callbacks up by id as events arrive and removes them when a session's end events
 * come in. Errors go to the dialog's ErrorCallback when one is registered, otherwise to
 * coreCallback. Recognition sessions also get a tracking entry under trackLock, which is filled at
 * start and stop and read through TrackUtils.
 */
package com.xiaomi.ai.capability

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xiaomi.miai.api.common.Instruction
import com.xiaomi.ai.capability.callback.CoreCallback
import com.xiaomi.ai.capability.callback.ErrorCallback
import com.xiaomi.ai.capability.callback.SpeechRecognizeCallback
import com.xiaomi.ai.capability.callback.TextTranslateCallback
import com.xiaomi.ai.capability.callback.TtsCallback
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.model.RecognizeResult
import com.xiaomi.ai.capability.model.TranslateResult
import com.xiaomi.ai.capability.model.WordTimestamp
import com.xiaomi.ai.capability.online.OnlineEngineProxy
import com.xiaomi.ai.capability.track.TrackUtils
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * coreCallback receives engine events, processed instructions and any error whose dialog has no
 * ErrorCallback; it may be null, in which case those are dropped.
 */
class AiCore(private val context: Context, private val config: AiConfig, val coreCallback: CoreCallback? = null) {
    /**
     * Bound to the main looper; destroy removes all of its pending callbacks and messages.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    private val gson = Gson()
    /**
     * Guards trackParamsMap, a plain map that startRecognize and onRecognizeStop write and the
     * getRecognizeTrackRecord methods read.
     */
    private val trackLock = Any()
    /**
     * Keyed by dialogId; each value holds tracking fields such as start_time, then code, reason
     * and end_time once recognition stops.
     */
    private val trackParamsMap = mutableMapOf<String, MutableMap<String, Any>>()

    /**
     * One slot per channel: slot 0 is filled in init, and slot 1 only when startRecognize first
     * uses channel 1.
     */
    private val presenterArray = Array<OnlineEngineProxy?>(2) {
        null
    }

    /**
     * The channel 0 proxy; getToken, startTextTranslate and startTts always go through it, never
     * through channel 1.
     */
    private val presenter: OnlineEngineProxy?

    private val speechRecognizerMap =
        HashMap<String, OnlineEngineProxy>()


    // Stores the callback in the map matching its type; a null callback removes the entry.
    private inline fun <reified T:Any> setCallback(dialogId:String, callback:T?){
        // T is reified from the argument's static type, so the declared type picks the map:
        // passing a TtsCallback? value stores into mTtsCallbackMap. A type outside the four
        // matches no branch and nothing is stored.
        val callbackClazz = T::class.java
        when {
            callbackClazz == TtsCallback::class.java -> {
                if (callback != null) {
                    mTtsCallbackMap[dialogId] = callback as TtsCallback
                } else {
                    mTtsCallbackMap.remove(dialogId)
                }
            }
            callbackClazz == SpeechRecognizeCallback::class.java -> {
                if (callback != null) {
                    mRecognizeCallbackMap[dialogId] = callback as SpeechRecognizeCallback
                } else {
                    mRecognizeCallbackMap.remove(dialogId)
                }
            }
            callbackClazz == TextTranslateCallback::class.java -> {
                if (callback != null) {
                    mTextTranslateCallbackMap[dialogId] = callback as TextTranslateCallback
                } else {
                    mTextTranslateCallbackMap.remove(dialogId)
                }
            }
            callbackClazz == ErrorCallback::class.java -> {
                if (callback != null) {
                    mErrorCallbackMap[dialogId] = callback as ErrorCallback
                } else {
                    mErrorCallbackMap.remove(dialogId)
                }
            }
        }
    }

    /**
     * Each map is keyed by dialogId, and one dialog can have entries in several maps at once.
     * Entries stay until the end events in sdkCallback remove them or destroy clears them.
     */
    private val mRecognizeCallbackMap = ConcurrentHashMap<String, SpeechRecognizeCallback>()
    private val mTtsCallbackMap = ConcurrentHashMap<String, TtsCallback>()
    private val mTextTranslateCallbackMap = ConcurrentHashMap<String, TextTranslateCallback>()
    private val mErrorCallbackMap = ConcurrentHashMap<String, ErrorCallback>()


    private inline fun <reified T:Any>getCallback(dialogId: String):T?{
        val callbackClazz = T::class.java
        // An empty id returns null with a warning, so an event without an id never reaches a
        // per-dialog callback.
        if(dialogId.isEmpty()){
            SmartLog.w(TAG, "getCallback, dialogId is empty")
            return null
        }
        return when {
            callbackClazz == TtsCallback::class.java -> {
                mTtsCallbackMap[dialogId] as T?
            }
            callbackClazz == SpeechRecognizeCallback::class.java -> {
                mRecognizeCallbackMap[dialogId] as T?
            }
            callbackClazz == TextTranslateCallback::class.java -> {
                mTextTranslateCallbackMap[dialogId] as T?
            }
            callbackClazz == ErrorCallback::class.java -> {
                mErrorCallbackMap[dialogId] as T?
            }
            else -> null
        }
    }

    /**
     * Attached to every proxy as its callback; it turns engine events into calls on the callbacks
     * registered under each event's dialogId.
     */
    private val sdkCallback = object : AiCapabilityCallback {
        override fun onEvent(dialogId: String, code: Int, msg: String) {
            SmartLog.i(TAG, "onEvent, dialogId: $dialogId, code: $code, msg: $msg")
            // Events go only to coreCallback; no per-dialog callback sees them.
            coreCallback?.onEvent(code, msg)
        }

        override fun onProcess(inst: Instruction<*>) {
            coreCallback?.onProcess(inst)
        }

        // Left empty because startRecognize calls onRecognizeStart itself once the proxy returns
        // the id.
        override fun onRecognizeStart(dialogId: String) {

        }

        override fun onRecognizeResult(result: AiTranslateResult) {
            SmartLog.d(TAG, "onRecognizeResult, $result")
            val dialogId = result.dialogId
            if (dialogId.isNullOrEmpty()) {
                return
            }

            // A result reaches both the recognize callback and the text translate callback when
            // both are registered under the same id.
            if (mRecognizeCallbackMap.containsKey(dialogId)) {
                mRecognizeCallbackMap[dialogId]
                    ?.onRecognizeResult(
                        dialogId, RecognizeResult(
                            segId = result.segId,
                            srcStr = result.srcStr ?: "",
                            destStr = result.destStr ?: "",
                            srcLang = result.srcLang ?: "",
                            destLang = result.destLang ?: "",
                            speakId = result.speakId,
                            timestamp = if (result.timestamp.isNullOrEmpty()) emptyList() else {
                                // timestamp arrives as the JSON of the words' timestamps, e.g.
                                // [{"timestamp":120,"word":"hi"}]. Malformed JSON makes Gson
                                // throw here.
                                gson.fromJson<List<WordTimestamp>>(result.timestamp, object : TypeToken<List<WordTimestamp>>() {}.type)
                            },
                            segTimestamp = result.segTimestamp,
                            beginOffset = result.beginOffset,
                            endOffset = result.endOffset,
                            isFinal = result.isFinal,
                            isAsrLast = result.isAsrLast,
                            isTranslationLast = result.isTranslationLast,
                            combine = result.combine)
                    )
            }

            if (mTextTranslateCallbackMap.containsKey(dialogId)) {
                mTextTranslateCallbackMap[dialogId]
                    ?.onResult(
                        TranslateResult(
                            id = result.dialogId,
                            srcLang = result.srcLang ?: "",
                            destLang = result.destLang ?: "",
                            srcText = result.srcStr ?: "",
                            destText = result.destStr ?: ""
                        )
                    )
                // The text translate callback is one-shot: after its first result it is removed,
                // so later results for this id skip this block.
                setCallback<TextTranslateCallback>(dialogId, null)
            }
        }

        override fun onRecognizeStop(dialogId: String, code: Int, reason: String) {
            SmartLog.i(TAG, "onRecognizeStop: $dialogId")
            getCallback<SpeechRecognizeCallback>(dialogId)?.onRecognizeStop(dialogId, code, reason)
            // The dialog is over, so its callbacks are dropped; the error callback stays while its
            // TTS still plays.
            setCallback<SpeechRecognizeCallback>(dialogId, null)
            if (!mTtsCallbackMap.containsKey(dialogId)) setCallback<ErrorCallback>(dialogId, null)

            // Completes the entry that startRecognize created; an id with no entry records
            // nothing.
            synchronized(trackLock) {
                trackParamsMap[dialogId]?.apply {
                    this["code"] = code
                    this["reason"] = reason
                    this["end_time"] = System.currentTimeMillis()
                }
            }
        }

        override fun onTextTranslateResult(result: AiTranslateResult) {
            SmartLog.i(TAG, "onTextTranslateResult, result: $result")
            val dialogId = result.dialogId
            if (dialogId.isNullOrEmpty()) {
                return
            }

            // A missing callback, for example one already removed by onRecognizeResult, means the
            // result is dropped silently.
            getCallback<TextTranslateCallback>(dialogId)?.onResult(
                TranslateResult(
                    id = result.dialogId,
                    srcLang = result.srcLang ?: "",
                    destLang = result.destLang ?: "",
                    srcText = result.srcStr ?: "",
                    destText = result.destStr ?: ""
                )
            )

            setCallback<TextTranslateCallback>(dialogId, null)
        }

        override fun onTtsData(data: ByteArray, dialogId: String) {
            SmartLog.d(TAG, "onTtsData, dialogId: $dialogId")
            getCallback<TtsCallback>(dialogId)?.onReceiveData(dialogId, data)
        }

        override fun onTtsFinish(dialogId: String) {
            SmartLog.i(TAG, "onTtsFinish, dialogId: $dialogId")
            getCallback<TtsCallback>(dialogId)?.onPlayFinish(dialogId)
            // A finished TTS drops its callbacks unless its recognize dialog is still running.
            if (!mRecognizeCallbackMap.containsKey(dialogId)) {
                // Suppose recognize stop arrives before TTS finish. The stop keeps the error
                // callback because TTS is still registered, and this branch then removes both the
                // TTS and error callbacks.
                setCallback<TtsCallback>(dialogId, null)
                setCallback<ErrorCallback>(dialogId, null)
            }
        }

        override fun onTtsSpeak(text: String, lang: String, dialogId: String) {
            SmartLog.i(TAG, "onTtsSpeak, text: $text, lang: $lang, dialogId: $dialogId")
            getCallback<TtsCallback>(dialogId)?.onSpeak(dialogId, text, lang)
        }

        override fun onTtsStart(sampleRate: Int, dialogId: String) {
            SmartLog.i(TAG, "onTtsStart, sampleRate: $sampleRate, dialogId: $dialogId")
            getCallback<TtsCallback>(dialogId)?.onPlayStart(dialogId, sampleRate)
        }

        override fun onError(dialogId: String, code: Int, msg: String) {
            SmartLog.i(TAG, "onError, dialogId: $dialogId, code: $code, msg: $msg")
            // Falls back to coreCallback when no ErrorCallback is registered for this id.
            onError(dialogId, getCallback<ErrorCallback>(dialogId), code, msg)
        }
    }

    init {
        // Stored in slot 0 before the next line runs, so setAiCapabilityCallback reaches it; slot
        // 1 is still null at this point and is skipped.
        presenter = OnlineEngineProxy(context, 0, config).apply {
            presenterArray[0] = this
        }
        setAiCapabilityCallback(sdkCallback)
    }

    /**
     * A per-dialog callback takes precedence and receives the id. coreCallback gets only the code
     * and message.
     */
    private fun onError(dialogId: String, callback: ErrorCallback?, code: Int, msg: String) {
        if (callback != null) {
            callback.onError(dialogId, code, msg)
            return
        }
        coreCallback?.onError(code, msg)
    }

    /**
     * Used when a start call fails before any id exists, so the dialog id passed on is empty.
     */
    private fun onError(callback: ErrorCallback?, code: Int, msg: String) {
        onError("", callback, code, msg)
    }

    private fun setAiCapabilityCallback(callback: AiCapabilityCallback) {
        presenterArray.forEach { presenter -> presenter?.setCallback(callback) }
    }

    fun getToken(onGet: (String) -> Unit) {
        // If presenter is null, onGet still runs, receiving an empty string.
        presenter?.getToken(onGet) ?: onGet.invoke("")
    }

    fun startRecognize(
        scenarioType: Int,
        startMode: Int = 0,
        relatedRequest: String,
        channel: Int = 0,
        srcLang: String,
        destLang: String? = null,
        identifyLanguage: Boolean,
        vad: Boolean,
        speaker: String,
        speed: Int,
        enableFilterSensitiveWords: Boolean,
        recognizeCallback: SpeechRecognizeCallback,
        ttsCallback: TtsCallback?,
        errorCallback: ErrorCallback?
    ) {
        // TTS is requested from the engine exactly when a ttsCallback is supplied.
        val needTts = ttsCallback != null
        // Reuses the channel's proxy or creates one, attaches sdkCallback and stores it in the
        // slot, so later calls on this channel share it.
        val presenter = presenterArray[channel] ?: OnlineEngineProxy(context, channel, config)
            .apply { setCallback(sdkCallback) }
            .also {
                presenterArray[channel] = it
            }
        // The returned id maps to this proxy in speechRecognizerMap, which is how postData and
        // stopRecognize reach the right channel.
        val dialogId = presenter.startRecognize(
            scenarioType,
            startMode,
            relatedRequest,
            srcLang,
            destLang,
            needTts,
            identifyLanguage,
            vad,
            speaker,
            speed,
            enableFilterSensitiveWords
        ).also { dialogId ->
            speechRecognizerMap[dialogId] = presenter

            if (dialogId.isEmpty()) {
                onError(
                    errorCallback,
                    2002,
                    "start recognize fail, dialogId is empty"
                )
                // Because also is inline, this return leaves startRecognize itself, so no
                // callbacks or tracking entry are set up.
                return
            }

            // Callbacks are registered before onRecognizeStart fires, so the caller already has
            // its entries in place when it is notified.
            setCallback(dialogId, recognizeCallback)
            if (needTts) {
                setCallback(dialogId, ttsCallback)
            }
            errorCallback?.let { setCallback(dialogId, it) }
            recognizeCallback.onRecognizeStart(dialogId)

            // Creates the tracking entry that onRecognizeStop later completes with code, reason
            // and end_time.
            synchronized(trackLock) {
                trackParamsMap[dialogId] = mutableMapOf(
                    "activity_type" to "simultaneous interpreting",
                    "scenario_type" to scenarioType,
                    "id" to dialogId,
                    "channel" to channel,
                    "start_time" to System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * Returns false when the id is unknown, for example after stopRecognize has removed it.
     */
    fun postData(pcm:ByteArray, isLastFrame:Boolean, dialogId:String):Boolean{
        return speechRecognizerMap[dialogId]?.postData(pcm, isLastFrame, dialogId) ?: false
    }

    fun startTextTranslate(
        startMode: Int = 0,
        scenarioType: Int,
        text: String,
        srcLang: String,
        destLang: String,
        enableFilterSensitiveWords: Boolean,
        textTranslateCallback: TextTranslateCallback,
        errorCallback: ErrorCallback?
    ) {
        // A null presenter or an empty id returned by it both end up as an empty dialogId.
        val dialogId = presenter?.startTextTranslate(
            startMode = startMode,
            scenarioType = scenarioType,
            text = text,
            srcLang = srcLang,
            destLang = destLang,
            enableFilterSensitiveWords = enableFilterSensitiveWords
        ) ?: ""
        // Failure is reported as code 2002, to errorCallback if given, otherwise to coreCallback.
        if (dialogId.isEmpty()) {
            onError(
                errorCallback,
                2002,
                "start text translate fail, dialogId is empty"
            )
            return
        }

        // The callback is registered only after the id is known; it then fires once, from either
        // onTextTranslateResult or onRecognizeResult.
        setCallback(dialogId, textTranslateCallback)

        errorCallback?.let { setCallback(dialogId, it) }
    }

    /**
     * 发起tts
     * @param text 需要tts的文本内容
     * @param srcLang 需要合成的语种
     * @param speaker 发音人
     * @param speed 语速
     * @param enableFilterSensitiveWords 合成结果是否过滤敏感词
     */
    fun startTts(
        startMode: Int = 0,
        scenarioType: Int,
        text: String,
        srcLang: String,
        speaker: String,
        speed: Int,
        enableFilterSensitiveWords: Boolean,
        ttsCallback: TtsCallback,
        errorCallback: ErrorCallback?
    ) {
        // Always runs on the channel 0 proxy, whatever channel any recognition is using.
        val dialogId = presenter?.startTts(
            startMode = startMode,
            scenarioType = scenarioType,
            text = text,
            srcLang = srcLang,
            speaker = speaker,
            speed = speed,
            enableFilterSensitiveWords = enableFilterSensitiveWords
        ) ?: ""
        if (dialogId.isEmpty()) {
            onError(errorCallback, 2002, "start tts fail, dialogId is empty")
            return
        }

        // The TTS callback then gets onSpeak, onPlayStart, onReceiveData and onPlayFinish;
        // onTtsFinish removes it along with the error callback.
        setCallback(dialogId, ttsCallback)

        errorCallback?.let { setCallback(dialogId, it) }

    }

    fun stopRecognize(dialogId: String) {
        // Removing the mapping first means any later postData for this id returns false. The proxy
        // receives code 0 and the reason "remote stop".
        speechRecognizerMap.remove(dialogId)?.stopRecognize(dialogId, 0, "remote stop")
    }

    fun destroy() {
        SmartLog.i(TAG, "destroy")
        // Proxies are destroyed first, then the handler and the four callback maps are cleared.
        // trackParamsMap, speechRecognizerMap and the presenterArray slots are left as they are.
        destroyEngineProxy()
        uiHandler.removeCallbacksAndMessages(null)
        mRecognizeCallbackMap.clear()
        mTtsCallbackMap.clear()
        mTextTranslateCallbackMap.clear()
        mErrorCallbackMap.clear()
    }

    fun resetEngine(channel: Int = 0) {
        // Valid channels are 0 and 1, matching the two slots of presenterArray.
        if (channel < 0 || channel >= 2) {
            throw IllegalArgumentException("channel must be 0 or 1.")
        }

        // A channel whose proxy has not been created yet is left untouched.
        presenterArray[channel]?.resetEngineState("resetEngine[$channel]")
    }

    /**
     * Resets every created proxy with the same reason.
     */
    private fun resetEngine(reason: String) {
        presenterArray.forEach { presenter -> presenter?.resetEngineState(reason) }
    }

    fun destroyEngineProxy() {
        SmartLog.i(TAG, "destroyEngineProxy")
        // Slots are not cleared, so the destroyed proxies stay in presenterArray.
        presenterArray.forEach { presenter -> presenter?.destroy() }
    }

    /**
     * Reads under trackLock so that start and stop cannot change the map while TrackUtils builds
     * the record; a null record becomes an empty map.
     */
    fun getRecognizeTrackRecord(channel: Int, scenarioType: Int, start: Long, end: Long): Map<String, String> = synchronized(trackLock) {
        TrackUtils.getRecognizeTrackRecord(gson, trackParamsMap, channel, scenarioType, start, end) ?: emptyMap()
    }

    /**
     * Returns only the values of the map TrackUtils builds, as a list.
     */
    fun getRecognizeTrackRecord(start: Long, end: Long): List<Map<String, String>> = synchronized(trackLock) {
        TrackUtils.getRecognizeTrackRecord(gson, trackParamsMap, start, end).values.toList()
    }

    companion object {
        /**
         * Tag passed to every SmartLog call in this class.
         */
        const val TAG = "AiCore-[AC]"
    }
}
