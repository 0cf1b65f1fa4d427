/*
 * Runs speech-to-text for one audio file as an RxJava chain of up to three server calls: upload,
 * fetch the transcription, and optionally fetch a polished version. Each call is wrapped in
 * Observable.create, which hands a callback to IRequest, records the returned request id in
 * runningTasks under the file path, and turns responses that are not successes into
 * RequestException subclasses that the retry predicates can select. A successful upload is cached
 * in SharedPreferences under the file path, so a later call can skip it; NOT_FOUND, 414 and error
 * statuses clear that cache. The subscription for each path is kept in disposables, and
 * cancel(filePath) stops both the in-flight request and the chain, while stage events and results
 * go to FileTranscribeTrackCallback.
 */
package com.xiaomi.ai.capability.request

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

import com.google.gson.Gson
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.request.ext.retryWithDelay
import com.xiaomi.ai.capability.request.model.TransReqResponse
import com.xiaomi.ai.capability.request.model.TransResResponse
import com.xiaomi.ai.capability.request.model.TranscribeStatusType
import com.xiaomi.ai.capability.track.FileTranscribeTrackCallback

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.functions.Predicate

import java.util.HashMap

/**
 * Every piece of state is keyed by file path, so one instance can run several files at once, but
 * two calls for the same path share a single entry in each map.
 */
class AsrRequest(
    private val ctx: Context,
    private val request: IRequest,
    private val manager: IManager,
) : IAsrRequest {

    companion object {
        private const val TAG = "AsrRequest-[AC]"

        /**
         * The three request methods treat only this response code as success.
         */
        private const val CODE_SUCCESS = 200

        /**
         * In the fetch stages this code clears the cached upload and emits Error414, so the outer
         * retry(1) in getAsrResult runs the whole flow again with a fresh upload.
         */
        private const val CODE_414 = 414
    }

    /**
     * These stage values travel inside exceptions to trackCb.onFail; they are separate from the 0
     * to 5 event numbers passed to onStage.
     */
    object RequestStage {

        const val UPLOAD_FILE = 0

        const val FETCH_TRANSCRIBE_RESULT = 1

        const val FETCH_POLISH_RESULT = 2

        const val UNKNOWN = -1
    }

    /**
     * This is the JSON value that cacheTask stores under a file path and getTask reads back;
     * endTime is the wall-clock milliseconds at which the upload succeeded.
     */
    data class UploadTask(
        val taskId: String,
        val fileId: String,
        val endTime: Long,
    )

    /**
     * The request id and stage let the error handler report where the chain stopped, and the
     * subclasses act as markers that the retry predicates test by type.
     */
    open class RequestException(
        val requestId: String,
        val requestStage: Int,
        val code: Int,
        val msg: String?,
    ) : Throwable(msg)

    /**
     * Emitted while the transcription is not ready; the fetch stage retries it up to maxRetries
     * times.
     */
    class StatusProcessing(
        requestId: String,
        requestStage: Int,
    ) : RequestException(requestId, requestStage, 0, "processing")

    class StatusPolishing(
        requestId: String,
        requestStage: Int,
    ) : RequestException(requestId, requestStage, 0, "polishing")

    /**
     * Emitted with the cache already cleared; together with Error414 it is the only error that
     * triggers the outer retry of the whole flow.
     */
    class StatusNotFound(
        requestId: String,
        requestStage: Int,
    ) : RequestException(requestId, requestStage, 0, "not found")

    class Error414(
        requestId: String,
        requestStage: Int,
        msg: String?,
    ) : RequestException(requestId, requestStage, CODE_414, msg)

    /**
     * Built only by handleException from a RequestException with code 4, and every stage's retry
     * predicate accepts it.
     */
    class UnknownHostError(
        requestId: String,
        requestStage: Int,
        msg: String,
    ) : RequestException(requestId, requestStage, 4, msg)

    private val gson = Gson()

    /**
     * Maps a file path to the subscription of the latest getAsrResult call for that path.
     */
    private val disposables = HashMap<String, Disposable>()

    private val runningTasks = HashMap<String, String>()

    override fun getAsrResult(
        requestOrigin: String,
        asrLangList: List<String>,
        isEnableSpeakerRecognition: Boolean,
        filePath: String,
        audioDuration: Long,
        isEnablePolish: Boolean,
        maxRetries: Int,
        retryTimeInterval: Long,
        disableCache: Boolean,
        cb: TransCallback,
    ): Cancelable {
        SmartLog.i(
            TAG,
            "getAsrResult, asrLangList: $asrLangList, requestOrigin: $requestOrigin" +
                    ", isEnableSpeakerRecognition: $isEnableSpeakerRecognition" +
                    ", maxRetries: $maxRetries" +
                    ", retryTimeInterval: $retryTimeInterval, filePath: $filePath" +
                    ", isEnablePolish: $isEnablePolish"
        )

        // Every start, stage, success and failure report for this call goes through this wrapper
        // around cb.
        val trackCb = FileTranscribeTrackCallback(requestOrigin, filePath, audioDuration, cb)

        //阶段号：0/1 上传开始/结束，2/3 获取转写结果开始/结束，4/5 获取润色结果开始/结束
        val onStage: (requestId: String, requestStage: Int, msg: String) -> Unit =
            { requestId, requestStage, msg ->
                SmartLog.i(
                    TAG,
                    "getAsrResult stage changed, requestId: " + requestId +
                            ", stage: " + requestStage + ", msg: " + msg
                )

                trackCb.onStage(requestId, requestStage, msg)
            }

        // Set only after subscribe returns; the terminal handlers compare it with
        // disposables[filePath] so that a chain ending after a newer call for the same path has
        // replaced the entry does not cancel that newer call.
        var flowDisposable: Disposable? = null

        // Because the chain starts from just(Unit), any resubscription by the outer retry runs
        // onStart and the cache lookup again.
        val disposable = Observable.just(Unit)
            .doOnNext { trackCb.onStart() }
            .flatMap {
                //先查缓存
                val uploadTask = if (disableCache) null else getTask(filePath)

                SmartLog.i(
                    TAG,
                    "disableCache: $disableCache, uploadTask: $uploadTask"
                )

                // The id is null when the cache is disabled, missing or unparsable, and both null
                // and empty ids force a new upload.
                val taskId = uploadTask?.taskId

                // The upload passes through handleException before retryWithDelay(3, 3000 ms), so
                // code 4 failures are already UnknownHostError when the predicate, which accepts
                // only that type, checks them.
                if (taskId.isNullOrEmpty()) {
                    //上传音频文件请求
                    val callback = fastTranscribeRequest(
                        asrLangList,
                        requestOrigin,
                        isEnableSpeakerRecognition,
                        audioDuration,
                        filePath,
                        isEnablePolish,
                        onStage,
                    )

                    //上传音频文件失败重试
                    callback.onErrorResumeNext { e -> Observable.error(handleException(e)) }
                        .retryWithDelay(
                            3,
                            3000L
                        ) { it is UnknownHostError }
                        .doOnNext { trackCb.onUploadFileSuccess(it.first, it.second) }
                        .map { it.second.taskId }

                } else {
                    // A cached task id goes straight to the fetch stage without uploading.
                    Observable.just(taskId)
                }
            }
            .flatMap {
                //获取语音转文字结果请求
                fetchTranscribeResult(
                    it,
                    requestOrigin,
                    filePath,
                    onStage,
                )
                    .onErrorResumeNext { e -> Observable.error(handleException(e)) }
                    .retryWithDelay(
                        maxRetries,
                        retryTimeInterval
                    ) { e: Throwable ->
                        e is StatusProcessing || e is UnknownHostError
                    }
                    .doOnNext { trackCb.onFetchTranscribeResultSuccess(it.first, it.second) }
                    .map { it.second }
            }
            .flatMap {
                // Like the transcription fetch above, which retries on StatusProcessing or
                // UnknownHostError using maxRetries and retryTimeInterval, polishing retries on
                // StatusPolishing or UnknownHostError; it uses the taskId from the transcription
                // response, and its response replaces that one downstream.
                if (isEnablePolish) {
                    //获取语音润色结果请求
                    fetchPolishResult(
                        it.taskId,
                        requestOrigin,
                        filePath,
                        onStage,
                    )
                        .onErrorResumeNext { e -> Observable.error(handleException(e)) }
                        .retryWithDelay(maxRetries, retryTimeInterval) { e ->
                            e is StatusPolishing || e is UnknownHostError
                        }
                        .doOnNext { trackCb.onFetchPolishResultSuccess(it.first, it.second) }
                        .map { it.second }
                } else {
                    // Without polishing, the transcription response is the final result.
                    Observable.just(it)
                }
            }
            // 收到StatusNotFound或Error414时，重试一次整个获取流程
            .retry(1, Predicate { error ->
                if (error is StatusNotFound || error is Error414) {
                    // retry(1) resubscribes once from the top; since the NOT_FOUND and 414 paths
                    // have already called removeTask, getTask finds nothing and the file is
                    // uploaded again, and a second such error reaches the error handler.
                    SmartLog.i(TAG, "retry get asr result, reason: ${error.message}")
                    return@Predicate true
                }
                return@Predicate false
            })
            .subscribe({
                SmartLog.i(
                    TAG,
                    "getAsrResult, result: $it"
                )

                // The cancel that follows removes this path's runningTasks and disposables
                // entries, but only while the stored disposable is still this chain's.
                trackCb.onSuccess(it)

                //取消任务，清除回调
                if (disposables[filePath] === flowDisposable) cancel(filePath)

            }, { e ->
                SmartLog.e(
                    TAG,
                    "getAsrResult error: $e"
                )

                // Only RequestException carries an id, code and stage; any other throwable is
                // reported with an empty id, code -1 and stage -1.
                if (e is RequestException) {
                    trackCb.onFail(
                        e.requestId,
                        e.code,
                        e.msg,
                        e.requestStage
                    )
                } else {
                    trackCb.onFail("", -1, e.message, -1)
                }

                //取消任务，清除回调
                if (disposables[filePath] === flowDisposable) cancel(filePath)
            })

        //保存任务回调
        flowDisposable = disposable
        // Any earlier entry for the same path is overwritten here without being disposed.
        disposables[filePath] = disposable

        // The handle cancels by file path, so it acts on whichever chain is stored for that path
        // when it is called.
        return object : Cancelable {
            override fun cancel() {
                this@AsrRequest.cancel(filePath)
            }
        }
    }

    /**
     * Each subscription sends a new upload, so every retry uploads again; on code 200 it caches
     * the task and emits one pair of (elapsed ms, response), and any other code becomes an
     * UPLOAD_FILE RequestException.
     */
    fun fastTranscribeRequest(
        asrLangList: List<String>,
        requestOrigin: String,
        isEnableSpeakerRecognition: Boolean,
        audioDuration: Long,
        filePath: String,
        isEnablePolish: Boolean,
        onStage: (requestId: String, requestStage: Int, msg: String) -> Unit,
    ): Observable<Pair<Long, TransReqResponse>> {
        return Observable.create {
            val startTime = System.currentTimeMillis()

            val callback = object : TransRequestCallback {
                override fun onResponse(response: TransReqResponse) {
                    SmartLog.i(
                        TAG,
                        "fastTranscribeRequest response: $response"
                    )

                    // runningTasks holds, per file path, the id of the request call currently in
                    // flight. It is cleared once a response arrives, so cancel does not pass a
                    // finished id to manager.
                    runningTasks.remove(filePath)

                    onStage(
                        response.requestId,
                        1,
                        "upload audio end, response: $response"
                    )

                    if (response.code == CODE_SUCCESS) {
                        val endTime = System.currentTimeMillis()

                        // For example, a start at 1000 ms and an end at 3500 ms give a costTime of
                        // 2500 ms.
                        val costTime = endTime - startTime

                        // A null fileId is stored as an empty string.
                        cacheTask(
                            filePath,
                            response.taskId,
                            response.fileId ?: "",
                            endTime
                        )

                        it.onNext(costTime to response)

                        it.onComplete()
                    } else {
                        // emitError is used because cancel may already have disposed the emitter
                        // by the time the response arrives.
                        emitError(
                            it, RequestException(
                                response.requestId,
                                RequestStage.UPLOAD_FILE,
                                response.code,
                                response.message
                            )
                        )
                    }
                }
            }

            // runningTasks is assigned after the callback object is built. The id returned here is
            // reported as the stage 0 request id.
            val requestId = request.fastTranscribeRequestV1(
                asrLangList,
                requestOrigin,
                isEnableSpeakerRecognition,
                filePath,
                audioDuration,
                isEnablePolish,
                callback
            )
            runningTasks[filePath] = requestId

            // Stage 0 is reported only after fastTranscribeRequestV1 returns its id, so a callback
            // that runs synchronously would report stage 1 before stage 0.
            onStage(requestId, 0, "upload audio start")
        }
    }

    /**
     * The transcription status decides the outcome: RESULT emits (elapsed ms, response), PROCESS
     * emits StatusProcessing for the retry, NOT_FOUND clears the cache and emits StatusNotFound,
     * and any other status clears the cache and fails with code 7.
     */
    fun fetchTranscribeResult(
        taskId: String,
        requestOrigin: String,
        filePath: String,
        onStage: (requestId: String, requestStage: Int, msg: String) -> Unit,
    ): Observable<Pair<Long, TransResResponse>> {
        return Observable.create {
            val startTime = System.currentTimeMillis()

            // This is reached only for response code 200; the 414 and other codes are handled in
            // onResponse below.
            fun onFetchResponse(response: TransResResponse) {
                when (response.status) {
                    TranscribeStatusType.RESULT -> {
                        //获取识别结果成功
                        val costTime = System.currentTimeMillis() - startTime

                        it.onNext(costTime to response)

                        it.onComplete()
                    }
                    TranscribeStatusType.PROCESS -> {
                        //等待识别结果
                        emitError(it, StatusProcessing(response.requestId, RequestStage.FETCH_TRANSCRIBE_RESULT))
                    }
                    TranscribeStatusType.NOT_FOUND -> {
                        //fileId已失效，已清除上传记录，请重新上传
                        removeTask(filePath)
                        emitError(it, StatusNotFound(response.requestId, RequestStage.FETCH_TRANSCRIBE_RESULT))
                    }
                    else -> {
                        //文件识别异常：错误状态
                        removeTask(filePath)
                        // No retry predicate accepts a plain RequestException with code 7, so this
                        // error ends the flow, and the cleared cache makes the next call upload
                        // again.
                        emitError(it, RequestException(response.requestId, RequestStage.FETCH_TRANSCRIBE_RESULT, 7, "error status: ${response.status}"))
                    }
                }
            }

            val callback = object : TransResultCallback {
                override fun onResponse(response: TransResResponse) {
                    SmartLog.i(
                        TAG,
                        "fetchTranscribeResult response: $response"
                    )

                    runningTasks.remove(filePath)

                    onStage(
                        response.requestId,
                        3,
                        "fetch result end, response: $response"
                    )

                    // When code 4 arrives here, it is emitted as a plain RequestException and
                    // becomes UnknownHostError only in handleException downstream.
                    when (response.code) {
                        CODE_SUCCESS -> onFetchResponse(response)
                        CODE_414 -> {
                            //清除上传记录后返回Error414
                            removeTask(filePath)
                            emitError(it, Error414(response.requestId, RequestStage.FETCH_TRANSCRIBE_RESULT, response.message))
                        }
                        else -> {
                            emitError(it, RequestException(response.requestId, RequestStage.FETCH_TRANSCRIBE_RESULT, response.code, response.message))
                        }
                    }
                }
            }

            val requestId = request.fetchTranscribeResult(taskId, requestOrigin, callback)
            runningTasks[filePath] = requestId

            onStage(requestId, 2, "fetch result start, taskId: $taskId")
        }
    }

    /**
     * Mirrors fetchTranscribeResult with polish statuses: POLISH succeeds and POLISHING is
     * retried, and with no NOT_FOUND branch that status falls into the code 7 error path.
     */
    fun fetchPolishResult(
        taskId: String,
        requestOrigin: String,
        filePath: String,
        onStage: (requestId: String, requestStage: Int, msg: String) -> Unit,
    ): Observable<Pair<Long, TransResResponse>> {
        return Observable.create {
            val startTime = System.currentTimeMillis()

            fun onFetchResponse(response: TransResResponse) {
                when (response.status) {

                    TranscribeStatusType.POLISH -> {
                        //获取润色结果成功
                        val costTime = System.currentTimeMillis() - startTime

                        it.onNext(costTime to response)

                        it.onComplete()
                    }
                    TranscribeStatusType.POLISHING -> {
                        //等待润色结果
                        emitError(it, StatusPolishing(response.requestId, RequestStage.FETCH_POLISH_RESULT))
                    }
                    else -> {
                        //文件识别异常：错误状态
                        removeTask(filePath)
                        emitError(it, RequestException(response.requestId, RequestStage.FETCH_POLISH_RESULT, 7, "error status: ${response.status}"))
                    }
                }
            }

            val callback = object : TransResultCallback {
                override fun onResponse(response: TransResResponse) {
                    SmartLog.i(
                        TAG,
                        "fetchPolishResult response: $response"
                    )

                    runningTasks.remove(filePath)

                    onStage(
                        response.requestId,
                        5,
                        "fetch polish result end, response: $response"
                    )

                    when (response.code) {
                        CODE_SUCCESS -> onFetchResponse(response)
                        CODE_414 -> {
                            //清除上传记录后返回Error414
                            removeTask(filePath)
                            emitError(it, Error414(response.requestId, RequestStage.FETCH_POLISH_RESULT, response.message))
                        }
                        else -> {
                            emitError(it, RequestException(response.requestId, RequestStage.FETCH_POLISH_RESULT, response.code, response.message))
                        }
                    }
                }
            }

            val requestId = request.fetchPolishResult(taskId, requestOrigin, callback)
            runningTasks[filePath] = requestId

            onStage(requestId, 4, "fetch polish result start, taskId: $taskId")
        }
    }

    /**
     * Inside this class, calls with three arguments resolve to this member extension, which
     * forwards them with TAG as the first argument.
     */
    fun <T : Any> Observable<T>.retryWithDelay(
        times: Int,
        delay: Long,
        predicate: Predicate<Throwable>,
    ): Observable<T> {
        return retryWithDelay(TAG, times, delay, predicate)
    }

    /**
     * Runs action on the main thread after interval milliseconds, using a new Handler on the
     * context's main looper.
     */
    fun delayRetry(interval: Long, action: () -> Unit) {
        Handler(ctx.mainLooper).postDelayed({ action() }, interval)
    }

    /**
     * The id and stage are kept and a null msg becomes an empty string; every stage applies this
     * through onErrorResumeNext before its retry predicate runs.
     */
    fun handleException(e: Throwable): Throwable {
        //错误码4转换为域名访问异常
        return if (e is RequestException && e.code == 4) {
            UnknownHostError(e.requestId, e.requestStage, e.msg ?: "")
        } else {
            e
        }
    }

    /**
     * When tryOnError returns false, the error is only logged and goes no further.
     */
    private fun emitError(
        emitter: ObservableEmitter<*>,
        error: Throwable,
    ) {
        // tryOnError returns false once the emitter is disposed, for example after cancel, so a
        // late error is logged rather than handed to RxJava's global error handler.
        emitter.tryOnError(error).apply {
            if (!this) {
                SmartLog.i(
                    TAG,
                    "ignore disposed emitter error: $error"
                )
            }
        }
    }

    /**
     * The value is stored under the file path in the same preferences file that getTask reads;
     * apply() writes asynchronously.
     */
    fun cacheTask(
        filePath: String,
        taskId: String,
        fileId: String,
        endTime: Long,
    ) {
        val uploadTask = gson.toJson(
            UploadTask(
                taskId,
                fileId,
                endTime,
            )
        )

        getPref().edit()
            .putString(filePath, uploadTask)
            .apply()
    }

    fun removeTask(filePath: String) {
        getPref().edit()
            .remove(filePath)
            .apply()
    }

    /**
     * A missing or empty value returns null, and JSON that Gson cannot parse is logged and also
     * returns null, so either case leads to a new upload.
     */
    fun getTask(filePath: String): UploadTask? {
        val taskJson: String = getPref()
            .getString(filePath, "") ?: ""

        if (taskJson.isEmpty()) {
            return null
        }

        return try {
            gson.fromJson(taskJson, UploadTask::class.java)
        } catch (e: Throwable) {
            SmartLog.e(
                TAG,
                "getTask, filePath: $filePath, e: $e"
            )

            null
        }
    }

    fun getPref(): SharedPreferences {
        // cacheTask, removeTask and getTask all use this one private preferences file, with file
        // paths as keys.
        return ctx.getSharedPreferences("pref_ai_capability", Context.MODE_PRIVATE)
    }

    /**
     * An empty id is ignored. This path's in-flight request call is passed to manager before the
     * stored disposable for this path is handled.
     */
    fun cancel(id: String) {
        if (id.isEmpty()) return

        //取消当前运行任务
        val task = runningTasks.remove(id)
        // An empty or missing entry means no request is in flight, because each response callback
        // removes it first.
        if (!task.isNullOrEmpty()) {
            manager.cancel(task)
        }

        //取消当前请求
        val disposable = disposables[id]

        if (disposable != null) {

            if (!disposable.isDisposed) {
                disposable.dispose()
            }

            // After removal, the completion handlers of this chain no longer find their disposable
            // under the path, so they do not call cancel again.
            disposables.remove(id)
        }
    }
}
