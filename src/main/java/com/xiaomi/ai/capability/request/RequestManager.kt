/*
 * Sends the app's text-check, polish, share and transcription requests to two HTTP services
 * through Retrofit and RxJava, and hands each outcome to a callback. Every public request method
 * makes a request id, may check its input first, then asks getToken for a token and only inside
 * that callback builds and subscribes the call. The Disposable is stored under the request id in a
 * shared map until a result or error arrives. Work runs on the io scheduler and results come back
 * on the Android main thread. The id is returned at once, so a caller can pass it to cancel before
 * the result arrives.
 */
package com.xiaomi.ai.capability.request

import com.google.gson.Gson
import com.xiaomi.ai.capability.AiConfig
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.request.api.TranscribeApi
import com.xiaomi.ai.capability.request.api.TextCheckApi
import com.xiaomi.ai.capability.request.exception.AppException
import com.xiaomi.ai.capability.request.exception.ExceptionHandler
import com.xiaomi.ai.capability.request.model.CheckTextInputParams
import com.xiaomi.ai.capability.request.model.CheckTextInputRequest
import com.xiaomi.ai.capability.request.model.CheckTextInputResponse
import com.xiaomi.ai.capability.request.model.LlmPolishRequest
import com.xiaomi.ai.capability.request.model.LlmPolishResponse
import com.xiaomi.ai.capability.request.model.PolishReqParams
import com.xiaomi.ai.capability.request.model.ShareReqParams
import com.xiaomi.ai.capability.request.model.ShareResponse
import com.xiaomi.ai.capability.request.model.TransReqParams
import com.xiaomi.ai.capability.request.model.TransReqResponse
import com.xiaomi.ai.capability.request.model.TransResParams
import com.xiaomi.ai.capability.request.model.TransResResponse
import com.xiaomi.ai.capability.request.model.TranscribeShareRequest
import com.xiaomi.ai.capability.utils.DeviceUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * getToken takes a callback rather than returning a token, so each request is only sent once that
 * callback runs, which may be later and on another thread.
 */
class RequestManager(
    val config: AiConfig,
    val getToken: ((String) -> Unit) -> Unit,
    val getDeviceId: () -> String,
) : IRequestManager {

    companion object {
        private const val TAG = "RequestManager-[AC]"
        /**
         * Compared with the code field in the parsed response body, not with the HTTP status; any
         * other value is turned into an error response carrying that code and message.
         */
        private const val CODE_SUCCESS = 200
    }

    private val appId: String = config.clientId

    /**
     * getDeviceId is called once, during construction, and the same value is sent with every
     * request.
     */
    private val deviceId: String = getDeviceId()

    /**
     * Keyed by request id. An entry is added when the token arrives and is removed when the request
     * reports its result or by cancel.
     */
    private val disposables = mutableMapOf<String, Disposable>()

    /**
     * Built on first use; every transcribe-service call, including polish and share, goes through
     * the large-file-transfer client.
     */
    private val transcribeApi by lazy {
        createApi(
            baseUrl = TranscribeApi.Url.getBaseUrl(config.isGlobal, config.env, config.useInnerHost),
            okHttpClient = OkHttpFactory.largeFileTransferClient,
            service = TranscribeApi::class.java
        )
    }

    /**
     * Unlike transcribeApi, the base URL here depends only on config.env.
     */
    private val textCheckApi by lazy {
        createApi(
            baseUrl = TextCheckApi.Url.getBaseUrl(config.env),
            okHttpClient = OkHttpFactory.normalClient,
            service = TextCheckApi::class.java
        )
    }

    /**
     * Both services share this setup: Gson decodes JSON bodies and the RxJava 3 adapter lets
     * service methods return Observables.
     */
    private fun <T> createApi(baseUrl: String, okHttpClient: OkHttpClient, service: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build().create(service)
    }

    /**
     * Returns an empty string when the request may be sent and a message otherwise. When fileId is
     * set, the file path is not checked at all.
     */
    private fun checkTransReqParams(req: TransReqParams): String {
        if (req.requestOrigin.isEmpty()) {
            return "request_origin empty"
        }
        if (req.fileId.isNotEmpty()) {
            return ""
        }
        val f = File(req.filePath)
        if (!f.exists()) {
            return "audio file not exist"
        }

        // The limit is 200 * 1024 * 1024 = 209,715,200 bytes, so a file of exactly that size
        // passes and one byte more fails.
        if (f.length() > 200 * 1024 * 1024) {
            return "audio file limit 200m"
        }
        return ""
    }

    /**
     * Both requestOrigin and taskId must be non-empty; an empty result means the request may be
     * sent.
     */
    private fun checkTransResParams(req: TransResParams): String {
        if (req.requestOrigin.isEmpty()) {
            return "request_origin empty"
        }
        if (req.taskId.isEmpty()) {
            return "request_origin empty"
        }
        return ""
    }

    override fun checkTextInput(
        req: CheckTextInputParams,
        callback: CheckTextInputCallback
    ): String {
        // A fresh id per call; it keys the disposables map and is sent to the server as
        // request_id.
        val requestId = generateRequestId()
        SmartLog.i(TAG, "checkTextInput start: $requestId")
        // Removing the entry before the callback means a later cancel with this id finds nothing
        // and does nothing.
        fun onResponse(res: CheckTextInputResponse) {
            SmartLog.i(TAG, "checkTextInput end, res: $res, requestId: $requestId")
            disposables.remove(requestId)
            callback.onResponse(res)
        }
        // A null message becomes an empty string and data is null, so callers can tell an error by
        // code and missing data.
        fun errorResponse(code: Int, message: String?) = CheckTextInputResponse(
            requestId = requestId,
            code = code,
            msg = message ?: "",
            data = null,
        )
        // The disposable is only stored once the token arrives, so a cancel made before that finds
        // no entry and the request is still sent.
        getToken { token ->
            disposables[requestId] = textCheckApi.checkTextInput(
                token, CheckTextInputRequest(
                    requestId = requestId,
                    domain = req.domain,
                    query = req.query,
                    isLlm = req.isLlm,
                    toSpeak = req.toSpeak,
                )
            ).onErrorResumeNext {
                // Raw network or parsing errors are replaced by what ExceptionHandler returns, so
                // the error branch below can read a code when it gets an AppException.
                Observable.error(ExceptionHandler.handleException(it))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.code == CODE_SUCCESS) {
                            // The response's requestId is replaced with the local one, so
                            // callbacks match the id this method returned.
                            onResponse(it.copy(requestId = requestId))
                        } else {
                            onResponse(errorResponse(it.code, it.msg))
                        }
                    }, {
                        // Exceptions that are not AppException come out with code 0 and their own
                        // message, which may be null.
                        val (code, message) = it.parse()
                        onResponse(errorResponse(code, message))
                    }
                )
        }
        // Returned before any network work; the result always arrives through the callback.
        return requestId
    }

    override fun llmPolish(
        req: PolishReqParams,
        callback: LlmPolishCallback
    ): String {
        val requestId = generateRequestId()
        SmartLog.i(TAG, "llmPolish start: $requestId")
        // Unlike the other methods, a null message is kept as null rather than turned into an
        // empty string.
        val errorResponse: (code: Int, msg: String?) -> LlmPolishResponse = { code, msg ->
            LlmPolishResponse(requestId, code, msg, "", "")
        }
        val onResponse: (res: LlmPolishResponse) -> Unit = {
            SmartLog.i(TAG, "llmPolish end, res: $it, requestId: $requestId")
            disposables.remove(requestId)
            callback.onResponse(it)
        }

        getToken {
            disposables[requestId] = transcribeApi.llmPolish(
                it,
                LlmPolishRequest(requestId, deviceId, appId, req.channel, req.data)
            ).onErrorResumeNext {
                Observable.error(ExceptionHandler.handleException(it))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.code == CODE_SUCCESS) {
                            // A successful polish response is passed as received, with the
                            // requestId the server put in it.
                            onResponse(it)
                        } else {
                            onResponse(errorResponse(it.code, it.message))
                        }
                    }, {
                        val (code, message) = it.parse()
                        onResponse(errorResponse(code, message))
                    }
                )
        }

        return requestId
    }

    override fun transcribeShareRequest(
        req: ShareReqParams,
        callback: ShareRequestCallback
    ): String {
        val requestId = generateRequestId()
        SmartLog.i(TAG, "transcribeShareRequest start: $requestId")
        // Every response, success or error, gets the local requestId copied in before the callback
        // sees it.
        val onResponse: (ShareResponse) -> Unit = { res ->
            SmartLog.i(TAG, "transcribeShareRequest end, res: $res, requestId: $requestId")
            disposables.remove(requestId)
            callback.onResponse(res.copy(requestId = requestId))
        }
        val errorResponse = { code: Int, message: String? ->
            ShareResponse(
                requestId = requestId,
                code = code,
                message = message ?: "",
                url = "",
            )
        }
        getToken {
            disposables[requestId] = transcribeApi.transcribeShareRequest(
                token = it,
                request = TranscribeShareRequest(
                    requestId = requestId,
                    deviceId = deviceId,
                    appId = appId,
                    originText = req.transcribeText,
                    summaryText = req.summaryText,
                    pictures = req.picUrls,
                    fileId = req.fileId,
                    audioDuration = req.audioDuration,
                )
            ).onErrorResumeNext {
                Observable.error(ExceptionHandler.handleException(it))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.code == CODE_SUCCESS) {
                            onResponse(it)
                        } else {
                            onResponse(errorResponse(it.code, it.message))
                        }
                    }, {
                        val (code, message) = it.parse()
                        onResponse(errorResponse(code, message))
                    }
                )
        }
        return requestId
    }

    override fun fastTranscribeRequest(req: TransReqParams, callback: TransRequestCallback): String {
        val requestId = generateRequestId()

        SmartLog.i(TAG, "fastTranscribeRequest start: $requestId")

        val onResponse: (TransReqResponse) -> Unit = { res ->
            SmartLog.i(TAG, "fastTranscribeRequest end, res: $res, requestId: $requestId")
            disposables.remove(requestId)
            callback.onResponse(res)
        }
        val errorResponse = { code: Int, message: String? ->
            TransReqResponse(
                requestId = requestId,
                filePath = req.filePath,
                taskId = "",
                url = "",
                code = code,
                message = message
            )
        }

        // Checking happens before any token is requested; on failure the callback runs at once on
        // the calling thread with code 10, and the id is still returned.
        val checkRes = checkTransReqParams(req)
        if (checkRes.isNotEmpty()) {
            onResponse(errorResponse(10, checkRes))
            return requestId
        }

        // An already uploaded file is referenced by its id instead of being sent again
        val isV2 = req.fileId.isNotEmpty()

        // Fields common to both upload forms. asrLangList is sent as a JSON string, and the
        // boolean and number fields are sent as their text form.
        val form1 = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
        }.addFromMap(
            mapOf(
                "request_id" to requestId,
                "device_id" to deviceId,
                "app_id" to appId,
                "asr_language_list" to Gson().toJson(req.asrLangList),
                "request_origin" to req.requestOrigin,
                "is_enable_speaker_recognition" to req.isEnableSpeakerRecognition.toString(),
                "audio_duration" to req.audioDuration.toString()
            )
        )

        // With a fileId, only the file_id part is added; otherwise the audio file itself and
        // is_enable_polish are added, so is_enable_polish is only sent on the upload path.
        val form = if (isV2) {
            form1.addFormDataPart("file_id", req.fileId)
        } else {
            // Existence of this path was already checked by checkTransReqParams, since isV2 is
            // false here.
            form1.addFromFile("file", req.filePath)
                .addFormDataPart("is_enable_polish", req.isEnablePolish.toString())
        }.build()

        getToken {
            // The same form body goes to a different endpoint depending on whether a fileId was
            // given.
            disposables[requestId] = (if (isV2) {
                transcribeApi.fastTranscribeRequestV2(
                    token = it,
                    body = form
                )
            } else {
                transcribeApi.fastTranscribeRequest(
                    token = it,
                    body = form
                )
            }).onErrorResumeNext {
                Observable.error(ExceptionHandler.handleException(it))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The request's filePath is copied into the success response so the caller
                        // can tell which local file it belongs to.
                        if (it.code == CODE_SUCCESS) {
                            onResponse(
                                it.copy(
                                    filePath = req.filePath
                                )
                            )
                        } else {
                            onResponse(errorResponse(it.code, it.message))
                        }
                    }, {
                        val (code, message) = it.parse()
                        // Here a null message is turned into an empty string before it reaches
                        // errorResponse.
                        onResponse(errorResponse(code, message ?: ""))
                    }
                )
        }

        return requestId
    }

    override fun fetchTranscribeResult(req: TransResParams, callback: TransResultCallback): String {
        val requestId = generateRequestId()
        SmartLog.i(TAG, "fetchTranscribeResult start: $requestId")
        // Input is checked before the callbacks are defined, but the failure is only reported once
        // onResponse exists below.
        val checkRes = checkTransResParams(req)
        // The error response keeps the caller's taskId, so a failed poll can still be matched to
        // its task.
        val errorResponse = { code: Int, message: String? ->
            TransResResponse(requestId, req.taskId, "", code, null, message ?: "", null)
        }
        val onResponse: (TransResResponse) -> Unit = {
            SmartLog.i(TAG, "fetchTranscribeResult end, res: $it, requestId: $requestId")
            disposables.remove(requestId)
            callback.onResponse(it)
        }
        if (checkRes.isNotEmpty()) {
            // Reported synchronously with code 10 and no network call.
            onResponse(errorResponse(10, checkRes))
            return requestId
        }
        getToken {
            // Sent as separate parameters rather than a request body; the server uses
            // requestOrigin and taskId to find the job.
            disposables[requestId] = transcribeApi.fetchTranscribeResult(
                token = it,
                requestId = requestId,
                deviceId = deviceId,
                taskId = req.taskId,
                appId = appId,
                requestOrigin = req.requestOrigin
            ).onErrorResumeNext {
                Observable.error(ExceptionHandler.handleException(it))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.code == CODE_SUCCESS) {
                            onResponse(it)
                        } else {
                            onResponse(errorResponse(it.code, it.message))
                        }
                    }, {
                        val (code, message) = it.parse()
                        onResponse(errorResponse(code, message))
                    }
                )
        }
        return requestId
    }

    /**
     * Same flow and error handling as fetchTranscribeResult, but calls the polish-result endpoint
     * on the same service.
     */
    override fun fetchPolishResult(req: TransResParams, callback: TransResultCallback): String {
        val requestId = generateRequestId()
        SmartLog.i(TAG, "fetchPolishResult start: $requestId")
        val checkRes = checkTransResParams(req)
        val errorResponse = { code: Int, message: String? ->
            TransResResponse(requestId, req.taskId, "", code, null, message ?: "", null)
        }
        val onResponse: (TransResResponse) -> Unit = {
            SmartLog.i(TAG, "fetchPolishResult end, res: $it, requestId: $requestId")
            disposables.remove(requestId)
            callback.onResponse(it)
        }
        if (checkRes.isNotEmpty()) {
            onResponse(errorResponse(10, checkRes))
            return requestId
        }
        getToken {
            disposables[requestId] = transcribeApi.fetchPolishResult(
                token = it,
                requestId = requestId,
                deviceId = deviceId,
                taskId = req.taskId,
                appId = appId,
                requestOrigin = req.requestOrigin
            ).onErrorResumeNext {
                Observable.error(ExceptionHandler.handleException(it))
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.code == CODE_SUCCESS) {
                            onResponse(it)
                        } else {
                            onResponse(errorResponse(it.code, it.message))
                        }
                    }, {
                        val (code, msg) = it.parse()
                        onResponse(errorResponse(code, msg))
                    }
                )
        }
        return requestId
    }

    /**
     * Disposing stops RxJava from delivering any later result or error, so the callback is never
     * called for a cancelled request. Empty or unknown ids are ignored.
     */
    override fun cancel(id: String) {
        if (id.isEmpty()) {
            return
        }
        disposables[id]?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            // The entry is removed even if it was already disposed, so a second cancel with the
            // same id does nothing.
            disposables.remove(id)
        }
    }

    /**
     * Disposes every stored request but leaves the entries in the map; a later cancel on one of
     * them only removes it, since isDisposed is then true.
     */
    override fun release() {
        for ((_, disposable) in disposables) {
            disposable.dispose()
        }
    }

    private fun generateRequestId(): String {
        // DeviceUtil supplies the id; this class only uses it as a map key and as the request_id
        // field.
        return DeviceUtil.generateRequestId()
    }

    /**
     * Adds each entry as a plain text form part, in the map's iteration order, and returns the
     * same builder for chaining.
     */
    private fun MultipartBody.Builder.addFromMap(map: Map<String, String>): MultipartBody.Builder {
        map.forEach { result ->
            this.addFormDataPart(result.key, result.value)
        }
        return this
    }

    /**
     * An empty path or a missing file is logged and skipped, so the form is built without a file
     * part instead of failing.
     */
    private fun MultipartBody.Builder.addFromFile(
        key: String,
        path: String?
    ): MultipartBody.Builder {
        if (path.isNullOrEmpty()) {
            SmartLog.w(TAG, "addFile, path is empty")
            return this
        }
        val file = File(path)
        if (!file.exists()) {
            SmartLog.w(TAG, "addFile, file is not exist")
            return this
        }
        // The part's content type is set to multipart/form-data and its filename is the file's own
        // name, not the full path.
        val body = RequestBody.create(
            "multipart/form-data".toMediaTypeOrNull(),
            file
        )
        this.addFormDataPart(key, file.name, body)
        return this
    }

    /**
     * Gives every error branch a code and message. An AppException supplies its own code; any
     * other throwable gets code 0 and its message, which may be null.
     */
    fun Throwable.parse(): Pair<Int, String?> {
        return when (this) {
            is AppException -> {
                code to message
            }

            else -> {
                0 to message
            }
        }
    }
}
