/*
 * Runs the AI engine (AiCore) behind one dedicated HandlerThread. Starting recognition, text
 * translation, TTS and engine reset are queued on that thread's handler, while audio posting,
 * stopping, token and track-record queries call the core directly on the caller's thread. Every
 * caller callback, plus the constructor's event and error lambdas, is wrapped by ThreadProxy bound
 * to the same handler, and the core reports back through the CoreCallback overrides here. Cloud
 * requests for ASR results and polishing go through a RequestFactory built on first use. destroy
 * tears this state down.
 */
package com.xiaomi.ai.capability

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.xiaomi.miai.api.common.Instruction
import com.xiaomi.ai.capability.callback.CoreCallback
import com.xiaomi.ai.capability.callback.ErrorCallback
import com.xiaomi.ai.capability.callback.InstructionCallback
import com.xiaomi.ai.capability.callback.SpeechRecognizeCallback
import com.xiaomi.ai.capability.callback.TextTranslateCallback
import com.xiaomi.ai.capability.callback.TtsCallback
import com.xiaomi.ai.capability.log.LogHooker
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.monitor.NetworkMonitor
import com.xiaomi.ai.capability.request.Cancelable
import com.xiaomi.ai.capability.request.IRequestFactory
import com.xiaomi.ai.capability.request.PolishCallback
import com.xiaomi.ai.capability.request.RequestFactory
import com.xiaomi.ai.capability.request.RequestManager
import com.xiaomi.ai.capability.request.TransCallback
import com.xiaomi.ai.capability.request.fds.FDSUploader
import com.xiaomi.ai.capability.utils.DeviceUtil
import com.xiaomi.ai.capability.utils.ThreadProxy

/**
 * AiCapability
 *
 * AI能力层
 *
 * @param context
 * @param config
 * @param logHooker log日志回调
 * @param onEvent 事件回调
 * @param onError 错误回调
 */
class AiCapability(
        private val context: Context,
        private val config: AiConfig,
        private val logHooker: LogHooker? = null,
        private val onEvent: ((code: Int, msg: String) -> Unit)? = null,
        private val onError: ((code: Int, msg: String) -> Unit)? = null,
) : CoreCallback {
    /**
     * The single worker thread. Runnables posted through doTask run one at a time in the order
     * they were posted.
     */
    private val handlerThread = HandlerThread("ai-capability-thread")
    /**
     * Shared by doTask and by every callback proxy built in getThreadCallback, so both depend on
     * the same looper.
     */
    private val handler: Handler

    /**
     * The core is given this instance as its CoreCallback, so its events, errors and instructions
     * return through onEvent, onError and onProcess below.
     */
    private val core: AiCore

    /**
     * Stays null when no onEvent lambda was passed, and destroy sets it back to null, so onEvent
     * then does nothing.
     */
    private var eventCallback: ((code: Int, msg: String) -> Unit)?

    private var errorCallback: ((code: Int, msg: String) -> Unit)?

    private var instructionCallback: InstructionCallback? = null

    /**
     * Built on the first getRequestManager call and reused afterwards, until destroy releases it
     * and sets it to null.
     */
    private var requestFactory: IRequestFactory? = null

    /**
     * The thread must be started before its looper is read to build the handler, and the handler
     * must exist before getThreadCallback wraps the constructor lambdas below.
     */
    init {
        handlerThread.start()
        handler = Handler(handlerThread.looper)
        core = AiCore(context, config, this)
        // 事件回调
        eventCallback = onEvent?.let { this.getThreadCallback(it) }
        errorCallback = onError?.let { this.getThreadCallback(it) }
        // 网络监控
        NetworkMonitor.init(context)
        // 设置日志
        SmartLog.setLogHooker(logHooker)
    }

    /**
     * 开启识别
     *
     * @param scenarioType 场景
     * @param relatedRequest 关联请求
     * @param interrupt 是否打断
     * @param srcLang 源语言
     * @param destLang 目标语言，不用翻译则传null
     * @param identifyLanguage 识别语种
     * @param vad 是否开启vad
     * @param speaker 发音人
     * @param speed 语速
     * @param enableFilterSensitiveWords 屏蔽敏感词
     * @param recognizeCallback 识别回调
     * @param ttsCallback TTS播报回调
     * @param errorCallback 错误回调
     */
    fun startRecognize(
        scenarioType: Int = -1,
        relatedRequest: String = "",
        interrupt: Boolean = false,
        srcLang: String,
        destLang: String? = null,
        identifyLanguage: Boolean = false,
        vad: Boolean = false,
        speaker: String,
        speed: Int,
        enableFilterSensitiveWords: Boolean = false,
        recognizeCallback: SpeechRecognizeCallback,
        ttsCallback: TtsCallback? = null,
        errorCallback: ErrorCallback? = null
    ) {
        // Forwards with channel 0, so a plain recognition always runs on channel 0.
        startMultichannelRecognize(scenarioType, relatedRequest, 0, interrupt,
            srcLang, destLang, identifyLanguage, vad, speaker, speed, enableFilterSensitiveWords,
            recognizeCallback, ttsCallback, errorCallback)
    }

    /**
     * Overload without speaker and speed. Those two have no defaults in the other overload, so a
     * call that leaves them out resolves here.
     */
    fun startRecognize(
        scenarioType: Int = -1,
        relatedRequest: String = "",
        interrupt: Boolean = false,
        srcLang: String,
        destLang: String? = null,
        identifyLanguage: Boolean = false,
        vad: Boolean = false,
        enableFilterSensitiveWords: Boolean = false,
        recognizeCallback: SpeechRecognizeCallback,
        ttsCallback: TtsCallback? = null,
        errorCallback: ErrorCallback? = null
    ) {
        // Supplies speaker "Male" and speed 4, then goes through the overload above, which adds
        // channel 0.
        startRecognize(scenarioType,relatedRequest,interrupt,
            srcLang,destLang,identifyLanguage,vad,"Male",4,enableFilterSensitiveWords,recognizeCallback,ttsCallback,
            errorCallback)
    }

    /**
     * Same defaults as the single-channel overload ("Male", 4), but the caller chooses the
     * channel.
     */
    fun startMultichannelRecognize(
        scenarioType: Int = -1,
        relatedRequest: String = "",
        channel: Int,
        interrupt: Boolean = false,
        srcLang: String,
        destLang: String? = null,
        identifyLanguage: Boolean = false,
        vad: Boolean = false,
        enableFilterSensitiveWords: Boolean = false,
        recognizeCallback: SpeechRecognizeCallback,
        ttsCallback: TtsCallback? = null,
        errorCallback: ErrorCallback? = null
    ){
        startMultichannelRecognize(scenarioType, relatedRequest, channel, interrupt, srcLang,
            destLang, identifyLanguage, vad, "Male", 4, enableFilterSensitiveWords, recognizeCallback,
            ttsCallback, errorCallback)
    }

    /**
     * Every recognition overload ends here, and only this one reaches the core.
     */
    fun startMultichannelRecognize(
        scenarioType: Int = -1,
        relatedRequest: String = "",
        channel: Int,
        interrupt: Boolean = false,
        srcLang: String,
        destLang: String? = null,
        identifyLanguage: Boolean = false,
        vad: Boolean = false,
        speaker: String,
        speed: Int,
        enableFilterSensitiveWords: Boolean = false,
        recognizeCallback: SpeechRecognizeCallback,
        ttsCallback: TtsCallback? = null,
        errorCallback: ErrorCallback? = null
    ) {
        // Queued rather than run inline, so this method returns before the core has started the
        // recognition.
        doTask {
            // The core takes interrupt as an Int, 1 for true and 0 for false. Optional callbacks
            // stay null rather than being wrapped.
            core.startRecognize(scenarioType, if (interrupt) 1 else 0, relatedRequest, channel,
                srcLang, destLang, identifyLanguage, vad, speaker, speed, enableFilterSensitiveWords,
                getThreadCallback(recognizeCallback), ttsCallback?.let { getThreadCallback(it) },
                errorCallback?.let { getThreadCallback(it) })
        }
    }

    /**
     * 给AI引擎送音频数据
     *
     * @param pcm pcm音频数据
     * @param isLastFrame 是不是最后一帧
     * @param dialogId 识别ID
     *
     * @return boolean 音频数据是否发送成功
     */
    fun postData(pcm: ByteArray, isLastFrame: Boolean = false, dialogId: String): Boolean {
        // Not queued on the worker thread. It runs at once on the caller's thread and returns the
        // core's result.
        return core.postData(pcm, isLastFrame,dialogId)
    }

    /**
     * 关闭识别
     *
     * @param dialogId 识别ID
     */
    fun stopRecognize(dialogId: String) {
        // Also called directly, without going through the handler.
        return core.stopRecognize(dialogId)
    }

    /**
     * 重置环境
     *
     * 重置AI引擎
     *
     * @param channel 通道
     */
    fun reset(channel: Int = 0) {
        // Queued like the start calls, so a reset runs only after start tasks posted earlier.
        doTask { core.resetEngine(channel) }
    }

    /**
     * Passes 0 as the core's first argument, the same as startTts. Both callbacks are wrapped with
     * getThreadCallback.
     */
    fun startTextTranslate(
        scenarioType: Int,
        text: String,
        srcLang: String,
        destLang: String,
        enableFilterSensitiveWords : Boolean = false,
        textTranslateCallback: TextTranslateCallback,
        errorCallback: ErrorCallback? = null
    ) {
        doTask {
            core.startTextTranslate(
                0, scenarioType, text, srcLang, destLang,
                enableFilterSensitiveWords,
                getThreadCallback(textTranslateCallback),
                errorCallback?.let { getThreadCallback(it) }
            )
        }
    }

    /**
     * The defaults for speaker and speed match those the recognition overloads fill in.
     */
    fun startTts(
        scenarioType: Int,
        text: String,
        srcLang: String,
        speaker: String = "Male",
        speed: Int = 4,
        enableFilterSensitiveWords: Boolean = false,
        ttsCallback: TtsCallback,
        errorCallback: ErrorCallback? = null,
    ) {
        doTask {
            core.startTts(
                0, scenarioType, text, srcLang, speaker, speed,
                enableFilterSensitiveWords, getThreadCallback(ttsCallback),
                errorCallback?.let { getThreadCallback(it) }
            )
        }
    }

    /**
     * Uses getToken, which asks the core for a token, as the uploader's token provider.
     */
    fun getRequestManager() : IRequestFactory {
        // 通过getToken获取token并回调
        return getRequestManager(::getToken)
    }

    /**
     * The token provider only matters on the call that builds the factory; later calls return the
     * existing factory and ignore their argument.
     */
    fun getRequestManager(getOAuthToken: ((accessToken: String) -> Unit) -> Unit) : IRequestFactory {
        if (requestFactory == null) {
            // RequestManager always gets getToken, whatever is passed in; only FDSUploader
            // receives getOAuthToken. Both read the device id through a lambda rather than a value
            // taken here.
            requestFactory = RequestFactory(
                context,
                RequestManager(this.config, ::getToken) { DeviceUtil.getDeviceId(context) },
                FDSUploader(config, getOAuthToken) { DeviceUtil.getDeviceId(context) }
            )
        }
        // Non-null here because the branch above fills it whenever it was null.
        return requestFactory!!
    }

    /**
     * Forwards every argument unchanged and returns the factory's Cancelable, so the caller can
     * cancel the request.
     */
    fun getAsrResult(
        requestOrigin: String,
        asrLangList: List<String>,
        isEnableSpeakerRecognition: Boolean,
        filePath: String,
        audioDuration: Long,
        isEnablePolish: Boolean = false,
        maxRetries: Int,
        retryTimeInterval: Long,
        disableCache: Boolean = false,
        callback: TransCallback
    ): Cancelable {
        // This uses the no-argument getRequestManager. If no factory exists yet, the uploader gets
        // getToken as its token provider.
        return getRequestManager().getAsrResult(
            requestOrigin,
            asrLangList,
            isEnableSpeakerRecognition,
            filePath,
            audioDuration,
            isEnablePolish,
            maxRetries,
            retryTimeInterval,
            disableCache,
            callback,
        )
    }

    /**
     * Follows the same path as getAsrResult: the no-argument getRequestManager, then the factory's
     * polishRequest.
     */
    fun polishAsrResult(
        channel: String,
        data : String,
        maxRetries: Int,
        retryTimeInterval: Long,
        callback: PolishCallback
    ): Cancelable {
        return getRequestManager().polishRequest(
            channel,
            data,
            maxRetries,
            retryTimeInterval,
            callback
        )
    }

    /**
     * Destroys the core first, then quits the looper and drops pending messages. After this, tasks
     * posted through doTask are not delivered, because the looper has quit.
     */
    fun destroy() {
        core.destroy()
        this.handlerThread.quitSafely()
        this.handler.removeCallbacksAndMessages(null)
        this.eventCallback = null
        this.errorCallback = null
        this.instructionCallback = null
        // Releases the factory before clearing it, so a later getRequestManager call would build a
        // new one.
        this.requestFactory?.release()
        this.requestFactory = null
        // Removes the hooker from SmartLog, so this instance's logHooker no longer gets log
        // output.
        SmartLog.setLogHooker(null)
    }

    /**
     * Called by the core. It does nothing when no onEvent lambda was given, and nothing after
     * destroy.
     */
    override fun onEvent(code: Int, msg: String) {
        eventCallback?.invoke(code, msg)
    }

    /**
     * The error is logged even when no onError lambda was given.
     */
    override fun onError(code: Int, msg: String) {
        SmartLog.i(TAG, "onError, code: $code, msg: $msg")
        errorCallback?.invoke(code, msg)
    }

    /**
     * Unlike the other callbacks, instructionCallback is not wrapped by ThreadProxy. It is invoked
     * directly on whichever thread the core uses.
     */
    override fun onProcess(inst: Instruction<*>) {
        instructionCallback?.onProcess(inst)
    }

    /**
     * Keeps only one callback, so registering again replaces the earlier one.
     */
    fun registerInstructionCallback(callback: InstructionCallback) {
        instructionCallback = callback
    }

    /**
     * Hands onGet to the core, which decides when it is called with the token.
     */
    fun getToken(onGet: (accessToken: String) -> Unit) {
        core.getToken(onGet)
    }

    /**
     * 获取识别轨迹记录
     * @param start 起点时间戳
     * @param end 终点时间戳
     * @return List<Map<String, String>>
     */
    fun getRecognizeTrackRecord(start: Long, end: Long) : List<Map<String, String>> {
        // A synchronous query on the caller's thread, returning the core's records for the time
        // range from start to end.
        return core.getRecognizeTrackRecord(start, end)
    }

    /**
     * 获取识别轨迹记录
     * @param channel 通道
     * @param scenarioType 场景
     * @param start 起点时间戳
     * @param end 终点时间戳
     * @return Map<String, String>
     */
    fun getRecognizeTrackRecord(channel: Int, scenarioType: Int, start: Long, end: Long) : Map<String, String> {
        // Per-channel and per-scenario variant. It also returns the core's result directly.
        return core.getRecognizeTrackRecord(channel, scenarioType, start, end)
    }

    /**
     * Whether handler.post succeeded is ignored, so a task posted after destroy is silently
     * dropped.
     */
    private fun doTask(task: Runnable) {
        handler.post(task)
    }

    /**
     * Returns an object of the same type T built by ThreadProxy with this handler. The Any bound
     * keeps T non-null.
     */
    private fun <T : Any> getThreadCallback(callback: T): T {
        return ThreadProxy<T>(callback, handler).getProxy()
    }

    companion object {
        /**
         * The tag for this class's SmartLog calls, used by onError.
         */
        const val TAG = "AiCapability-[AC]"
    }
}
