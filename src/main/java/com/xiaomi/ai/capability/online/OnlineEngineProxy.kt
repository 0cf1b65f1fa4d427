/*
 * Drives one online engine, identified by id, through an AiEngineWrapper and turns the wrapper's
 * capability callbacks into AiCapabilityCallback events. One task at a time (recognize, text
 * translate or TTS) is tracked in mEngineState. Each start method hands the wrapper to a new
 * processor, keeps the state it returns and gives back that state's id as the event id.
 * Recognition ends in stopRecognize, called either directly or through onEndOfSpeechDetected when
 * an instruction, an error, a final result or the connection watchdog signals the end. The start,
 * stop and reset methods lock this instance, and so does the watchdog runnable.
 */
package com.xiaomi.ai.capability.online

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import com.xiaomi.ai.api.SpeechRecognizer
import com.xiaomi.miai.api.common.APIUtils
import com.xiaomi.miai.api.common.Event
import com.xiaomi.miai.api.common.Instruction
import com.xiaomi.ai.capability.AiCapabilityCallback
import com.xiaomi.ai.capability.AiConfig
import com.xiaomi.ai.capability.AiTranslateResult
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.online.capability.ConnectionCapabilityImpl
import com.xiaomi.ai.capability.online.capability.ErrorCapabilityImpl
import com.xiaomi.ai.capability.online.capability.InstructionCapabilityImpl
import com.xiaomi.ai.capability.online.capability.SpeechSynthesizerCapabilityImpl
import com.xiaomi.ai.capability.online.processor.RecognizeProcessor
import com.xiaomi.ai.capability.online.processor.TranslateProcessor
import com.xiaomi.ai.capability.online.processor.TtsProcessor

class OnlineEngineProxy(
    val context: Context,
    val id: Int = 0,
    config: AiConfig,
) {
    /**
     * Every event post, data post, interrupt and capability registration goes through this
     * wrapper, built from the same context, id and config.
     */
    private val mEngineWrapper: AiEngineWrapper = AiEngineWrapper(context, id, config)
    /**
     * Idle means no task is current. Any other state carries the current task's id, which start
     * methods return and stopRecognize compares against.
     */
    private var mEngineState: EngineState = EngineState.Idle

    /**
     * Bound to the main looper, so the watchdog runs on the main thread whatever thread armed it.
     */
    private val uiHandler: Handler = Handler(Looper.getMainLooper())
    val onConnectTimeoutRunnable = Runnable {
        synchronized(this@OnlineEngineProxy) {
            if (!isRecognizing()) {
                return@Runnable
            }
            mCallback?.onError(
                "",
                2004,
                "connection timeout!"
            )
            onEndOfSpeechDetected(
                "",
                4,
                "[2004] connection timeout!"
            )
        }
    }

    private fun getEventId(): String {
        return mEngineState.id
    }

    /**
     * Every use goes through ?., so events that arrive before setCallback or after destroy are
     * dropped.
     */
    private var mCallback: AiCapabilityCallback? = null

    /**
     * True for any task state, not only recognition.
     */
    private fun isWorking(): Boolean {
        return mEngineState !is EngineState.Idle
    }

    /**
     * Gates the watchdog: only a Recognize state lets it be armed or lets it fire.
     */
    private fun isRecognizing(): Boolean {
        return mEngineState is EngineState.Recognize
    }

    /**
     * Only logs availability and loss under the per-id tag.
     */
    private val networkCallBack: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                SmartLog.i(getTag(), "network available")
            }

            override fun onLost(network: Network) {
                SmartLog.i(getTag(), "network lost")
            }
        }

    // Network change observation is currently a no-op.
    private fun observeNetworkChanged(observe: Boolean) {

    }

    /**
     * Removes a pending watchdog. stopRecognize calls it once the state is back to Idle.
     */
    fun cancelConnectTimeout() {
        uiHandler.removeCallbacks(onConnectTimeoutRunnable)
    }

    /**
     * Init blocks run in declaration order, so this must stay below the mEngineWrapper initializer
     * that registerCapability uses.
     */
    init {
        registerCapability()
        observeNetworkChanged(true)
    }

    /**
     * release runs first, while the wrapper is still alive, so the interrupt reaches it. The
     * callback is cleared last.
     */
    fun destroy() {
        release("destroy")
        observeNetworkChanged(false)
        mEngineWrapper.destroy()
        mCallback = null
    }

    /**
     * The authorization response string from the wrapper is handed straight to onGet.
     */
    fun getToken(onGet: (response: String) -> Unit) {
        mEngineWrapper.getAuthorization(onGet)
    }

    /**
     * Only the buffer and the last-frame flag reach the wrapper, and its result is returned
     * unchanged. dialogId is not forwarded.
     */
    fun postData(buffer: ByteArray, isLastFrame: Boolean, dialogId: String): Boolean {
        return mEngineWrapper.postData(buffer, isLastFrame)
    }

    /**
     * Does not call onRecognizeStop or cancel the watchdog. A pending watchdog still finds the
     * state Idle and returns without acting.
     */
    fun release(reason: String) {
        SmartLog.i(getTag(), "release, reason: $reason")
        resetEngineState("release")
        mEngineWrapper.interrupt()
    }

    /**
     * Drops the current task without notifying the callback, so no onRecognizeStop is sent for it.
     */
    @Synchronized
    fun resetEngineState(from: String) {
        SmartLog.i(getTag(), "resetEngineState: $from, state: $mEngineState")
        mEngineWrapper.interrupt()
        mEngineState = EngineState.Idle
    }

    fun setCallback(callback: AiCapabilityCallback?) {
        mCallback = callback
    }

    /**
     * Removing before posting keeps at most one pending watchdog and restarts the countdown. For
     * example, instructions at 0 s and 45 s make it fire at 105 s unless another instruction
     * arrives first.
     */
    fun setConnectTimeout() {
        if (!isRecognizing()) {
            return
        }
        uiHandler.removeCallbacks(onConnectTimeoutRunnable)
        uiHandler.postDelayed(onConnectTimeoutRunnable, CONNECT_TIMEOUT)
    }

    /**
     * startMode 1 interrupts and resets first. Any other value replaces the state without an
     * interrupt. The returned id is what callers must pass to stopRecognize.
     */
    @Synchronized
    fun startRecognize(
        scenarioType: Int,
        startMode: Int,
        relatedRequest: String,
        srcLang: String,
        destLang: String? = null,
        tts: Boolean = false,
        identifyLanguage: Boolean = false,
        vad: Boolean = false,
        speaker: String,
        speed: Int,
        enableFilterSensitiveWords: Boolean,
    ): String {
        if (startMode == 1) {
            resetEngineState("startRecognize")
        }
        mEngineState = RecognizeProcessor().startRecognize(
            mEngineWrapper,
            scenarioType,
            relatedRequest,
            srcLang,
            destLang,
            tts,
            identifyLanguage,
            vad,
            speaker,
            speed,
            enableFilterSensitiveWords
        )
        // Arms the watchdog right away. Every instruction in onProcess re-arms it, so it measures
        // silence since the last instruction.
        setConnectTimeout()
        return mEngineState.id
    }

    /**
     * No watchdog is armed here. Because the state is not Recognize, end-of-speech signals are
     * ignored while this task runs.
     */
    @Synchronized
    fun startTextTranslate(
        startMode: Int,
        scenarioType: Int,
        text: String,
        srcLang: String,
        destLang: String,
        enableFilterSensitiveWords: Boolean,
    ): String {
        if (startMode == 1) {
            resetEngineState("startTextTranslate")
        }
        mEngineState = TranslateProcessor().startTextTranslate(
            mEngineWrapper,
            scenarioType,
            text,
            srcLang,
            destLang,
            enableFilterSensitiveWords
        )
        return mEngineState.id
    }

    /**
     * Like text translate, this task is never ended by onEndOfSpeechDetected. It stays current
     * until a reset or another start replaces it.
     */
    @Synchronized
    fun startTts(
        startMode: Int,
        scenarioType: Int,
        text: String,
        srcLang: String,
        speaker: String,
        speed: Int,
        enableFilterSensitiveWords: Boolean,
    ): String {
        if (startMode == 1) {
            resetEngineState("startTts")
        }
        mEngineState = TtsProcessor().startTts(
            mEngineWrapper,
            scenarioType,
            text,
            srcLang,
            speaker,
            speed,
            enableFilterSensitiveWords
        )
        return mEngineState.id
    }

    /**
     * Stops only a recognition whose id matches. code is passed to onRecognizeStop as the trigger:
     * 1 dialog finish, 2 final result, 3 stop capture, 4 error or timeout.
     */
    @Synchronized
    fun stopRecognize(eventId: String?, code: Int, reason: String = "") {
        if (mEngineState !is EngineState.Recognize) {
            SmartLog.e(
                getTag(),
                "stopRecognize, engine is not Recognize working! state: $mEngineState, eventId: $eventId, reason: $reason"
            )
            return
        }

        // Filters stale stops. If task A is restarted as B, a late stop carrying A's id is only
        // logged. A null id never matches either.
        if (getEventId() != eventId) {
            SmartLog.i(getTag(), "last recognize($eventId) task is invalid, reason: $reason")
            return
        }
        SmartLog.i(getTag(), "stopRecognize, eventId: $eventId, reason: $reason")
        ((mEngineState as EngineState.Recognize).processor as RecognizeProcessor).stopRecognize(
            mEngineWrapper,
            mEngineState.id
        )

        // The callback is told before the state returns to Idle. The watchdog is cancelled
        // afterwards.
        mCallback?.onRecognizeStop(mEngineState.id, code, reason)
        mEngineState = EngineState.Idle
        cancelConnectTimeout()
    }

    /**
     * Both the error capability and onSystemException report onError first and then end
     * recognition with trigger 4. The ordering lets the caller see the error before the stop.
     */
    private fun registerCapability() {
        mEngineWrapper.registerCapability(ErrorCapabilityImpl(id) { errorId: String, error: Int, desc: String ->
            mCallback?.onError(errorId, error, desc)
            onEndOfSpeechDetected(errorId, 4, "[$error] $desc")
        })
        mEngineWrapper.registerCapability(ConnectionCapabilityImpl(id))

        mEngineWrapper.registerCapability(
            SpeechSynthesizerCapabilityImpl(
                id,
                { resId: String, volume: Int ->
                    mCallback?.onTtsStart(volume, resId)
                },
                { resId: String, data: ByteArray ->
                    mCallback?.onTtsData(data, resId)
                },
                { resId: String ->
                    mCallback?.onTtsFinish(resId)
                })
        )

        // Each instruction callback either forwards data to mCallback or ends recognition through
        // onEndOfSpeechDetected, and each uses its own trigger code.
        mEngineWrapper.registerCapability(
            InstructionCapabilityImpl(
                id = id,
                onSpeechSpeak = { resId: String, text: String, lang: String ->
                    mCallback?.onTtsSpeak(text, lang, resId)
                },
                onDialogFinish = { resId: String ->
                    onEndOfSpeechDetected(
                        resId,
                        1,
                        "Dialog.Finish"
                    )
                },
                onSpeechRecognizeResult = { resId: String,
                                      id: Int,
                                      srcStr: String,
                                      destStr: String,
                                      srcLang: String,
                                      destLang: String,
                                      speakId: Int,
                                      timestamp: String,
                                      segTimestamp: Long,
                                      beginOffset: Long,
                                      endOffset: Long,
                                      isFinal: Boolean,
                                      isAsrLast: Boolean,
                                      isTranslationLast: Boolean,
                                      isSensitiveWordTriggered: Boolean,
                                      combine: Boolean ->
                    val result = AiTranslateResult()
                    result.dialogId = resId
                    result.segId = id
                    result.srcStr = srcStr
                    result.destStr = destStr
                    result.srcLang = srcLang
                    result.destLang = destLang
                    result.speakId = speakId
                    result.timestamp = timestamp
                    result.segTimestamp = segTimestamp
                    result.beginOffset = beginOffset
                    result.endOffset = endOffset
                    result.isFinal = isFinal
                    result.isAsrLast = isAsrLast
                    result.isTranslationLast = isTranslationLast
                    result.isSensitiveWordTriggered = isSensitiveWordTriggered
                    result.combine = combine
                    SmartLog.i(getTag(), "onSpeechRecognizeResult-$result")
                    mCallback?.onRecognizeResult(result)
                    if (isFinal) {
                        // Runs after onRecognizeResult, so the caller receives the final segment
                        // before onRecognizeStop with trigger 2.
                        onEndOfSpeechDetected(
                            resId,
                            2,
                            "SpeechRecognizer.RecognizeResult is final"
                        )
                    }
                },
                onStopCaptureSpeech = { resId: String ->
                    onEndOfSpeechDetected(
                        resId,
                        3,
                        "SpeechRecognizer.StopCapture"
                    )
                },
                onTranslationResult = { resId: String,
                                        srcStr: String,
                                        destStr: String,
                                        srcLang: String,
                                        destLang: String,
                                        _: String ->
                    val result = AiTranslateResult()
                    result.dialogId = resId
                    result.srcStr = srcStr
                    result.destStr = destStr
                    result.srcLang = srcLang
                    result.destLang = destLang
                    SmartLog.i(getTag(), "onTranslationResult-$result")
                    mCallback?.onTextTranslateResult(result)
                },
                onSystemException = { resId: String, error: Int, desc: String ->
                    mCallback?.onError(resId, error, desc)
                    onEndOfSpeechDetected(resId, 4, "[$error] $desc")
                },
                onProcess = { instruction: Instruction<*> ->
                    setConnectTimeout()
                    mCallback?.onProcess(instruction)
                }
            )
        )
    }

    /**
     * Does nothing unless recognizing, so ends that arrive during translate or TTS are ignored. An
     * empty id becomes the current id and is always accepted. Any other id must match the current
     * one in stopRecognize. The call may come from an unlocked callback thread, and stopRecognize
     * then takes the lock itself. The Kotlin monitor is reentrant, so the locked watchdog can also
     * call it.
     */
    private fun onEndOfSpeechDetected(id: String?, trigger: Int, reason: String) {
        if (mEngineState !is EngineState.Recognize) {
            return
        }
        stopRecognize(
            if (id?.isEmpty() == true) mEngineState.id else id,
            trigger,
            "reason: $reason"
        )
    }

    /**
     * Builds a RecognizeStreamStarted event tied to resId, posts it through the wrapper and logs
     * the post result.
     */
    private fun postVadBeginEvent(resId: String?) {
        val event =
            APIUtils.buildEvent(SpeechRecognizer.RecognizeStreamStarted(), null, resId)
        val postEvent = mEngineWrapper.postEvent(event)
        SmartLog.i(getTag(), "post vad begin event: $postEvent")
    }

    /**
     * Appends the engine id to each log line, so logs from several proxies can be told apart.
     */
    private fun getTag() = "$TAG[$id]"

    companion object {
        const val TAG = "OnlineEngineProxy-[AC]"
        /**
         * 60 × 1000 ms, which is 60 seconds of silence since the last arming before the watchdog
         * fires.
         */
        const val CONNECT_TIMEOUT = 60 * 1000L
    }
}
