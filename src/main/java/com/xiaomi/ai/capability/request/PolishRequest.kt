/*
 * Runs a two-stage text polish as one RxJava chain. It submits the text through request.llmPolish
 * to get a task id, then asks request.fetchPolishResult for that id until the status is POLISH,
 * and hands the result or an error code and message to a PolishCallback on the Android main
 * thread. Each callback-style call is wrapped in Observable.create, and every non-success response
 * becomes an AppException subclass, so the retry predicates can choose which failures to repeat.
 * Chains are stored under a generated request id, and cancel disposes the chain and passes the
 * in-flight runningTask handle to the manager.
 */
package com.xiaomi.ai.capability.request

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.request.exception.AppException
import com.xiaomi.ai.capability.request.ext.retryWithDelay
import com.xiaomi.ai.capability.request.model.LlmPolishResponse
import com.xiaomi.ai.capability.request.model.TransResResponse
import com.xiaomi.ai.capability.request.model.TranscribeStatusType
import com.xiaomi.ai.capability.utils.DeviceUtil
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.schedulers.Schedulers

internal class PolishRequest(
    private val request: IRequest,
    private val manager: IManager
) : IPolishRequest {

    /**
     * Maps each request id to its subscribed chain; the entry is removed on success, on failure or
     * by cancel.
     */
    private val disposables = HashMap<String, Disposable>()

    /** llmPolish / fetchPolishResult 请求返回的标识，取消时交给manager */
    internal var runningTask: String = ""

    override fun polishRequest(
        channel: String,
        data: String,
        maxRetries: Int,
        retryTimeInterval: Long,
        callback: PolishCallback
    ): Cancelable {
        SmartLog.i(TAG, "polishRequest, channel: $channel, maxRetries: $maxRetries, retryTimeInterval: $retryTimeInterval")
        // The map key and the handle the returned Cancelable uses, so one request can be cancelled
        // without touching others.
        val requestId = DeviceUtil.generateRequestId()
        disposables[requestId] = Observable.just(Unit)
            .subscribeOn(Schedulers.io())
            // llm润色接口
            .flatMap {
                // The submit step gets fixed values of 3 and 3000 for times and delay, and its
                // predicate accepts only network errors, so a rejected submit reaches onFail with
                // its own code.
                return@flatMap llmPolish(channel, data).retryWithDelay(3, 3000) { e ->
                    e.isNetworkException()
                }
            }
            // 获取结果
            .flatMap {
                // StatusPolishing is accepted as retriable, so a POLISHING status leads to another
                // fetch; once retries stop it reaches onFail, where parse turns it into code 0
                // with message "polishing".
                return@flatMap fetchPolishResult(it, channel).retryWithDelay(maxRetries, retryTimeInterval) { e ->
                    e is StatusPolishing || e.isNetworkException()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                SmartLog.i(TAG, "polishRequest, result: $result")
                callback.onSuccess(result)
                disposables.remove(requestId)
            }, { e ->
                SmartLog.e(TAG, "polishRequest error: $e")
                // AppException keeps its own code; any other throwable is reported as code 0.
                val (code, message) = e.parse()
                callback.onFail(code, message)
                disposables.remove(requestId)
            })
        // Cancelling goes through cancel(id), which also stops the manager task that is running.
        return object : Cancelable {
            override fun cancel() {
                cancel(requestId)
            }
        }
    }

    /** llm润色请求 */
    fun llmPolish(channel: String, data: String): Observable<String> {
        return Observable.create<String> { emitter ->
            val start = System.currentTimeMillis()
            // The handle is stored before any response arrives, so cancel can forward it to the
            // manager in the meantime.
            runningTask = request.llmPolish(channel, data, object : LlmPolishCallback {
                override fun onResponse(res: LlmPolishResponse) {
                    SmartLog.i(TAG, "llmPolish result: $res, span: ${System.currentTimeMillis() - start}")
                    // Cleared on response so a later cancel does not pass a finished task to the
                    // manager.
                    runningTask = ""
                    // Only code 200 yields the task id that the fetch step polls; other codes fail
                    // with the server's code and message.
                    if (res.code == CODE_SUCCESS) {
                        emitter.onNext(res.taskId)
                        emitter.onComplete()
                    } else {
                        emitError(emitter, AppException(res.code, res.message))
                    }
                }
            })
        }
    }

    /** 获取结果请求 */
    fun fetchPolishResult(taskId: String, requestOrigin: String): Observable<TransResResponse> {
        return Observable.create<TransResResponse> { emitter ->
            val onFetchResponse: (TransResResponse) -> Unit = { result ->
                when (result.status) {
                    TranscribeStatusType.POLISH -> {
                        emitter.onNext(result)
                        emitter.onComplete()
                    }
                    TranscribeStatusType.POLISHING -> {
                        emitError(emitter, StatusPolishing())
                    }
                    else -> {
                        emitError(emitter, AppException(7, "error status: ${result.status}"))
                    }
                }
            }

            runningTask = request.fetchPolishResult(taskId, requestOrigin, object : TransResultCallback {
                override fun onResponse(res: TransResResponse) {
                    SmartLog.i(TAG, "fetchPolishResult response: $res")
                    runningTask = ""
                    when (res.code) {
                        CODE_SUCCESS -> onFetchResponse(res)
                        // Error414 keeps code 414 for onFail and is not a network error, so the
                        // retry predicate does not repeat it.
                        CODE_414 -> emitError(emitter, Error414(res.message))
                        else -> emitError(emitter, AppException(res.code, res.message))
                    }
                }
            })
        }
    }

    /**
     * Uses tryOnError instead of onError because a disposed emitter must not receive an error.
     */
    fun emitError(emitter: ObservableEmitter<*>, error: Throwable) {
        // When tryOnError returns false, the error is only logged, so a response arriving after cancel
        // raises nothing.
        if (!emitter.tryOnError(error)) {
            SmartLog.i(TAG, "ignore disposed emitter error: $error")
        }
    }

    /**
     * 取消请求
     */
    fun cancel(id: String) {
        // An empty id cannot match any map entry, so the method returns before touching the
        // manager.
        if (id.isEmpty()) return
        // runningTask holds a handle only while a llmPolish or fetchPolishResult call awaits its
        // response.
        if (runningTask.isNotEmpty()) {
            manager.cancel(runningTask)
        }
        disposables[id]?.let {
            if (!it.isDisposed) it.dispose()
            disposables.remove(id)
        }
    }

    /**
     * Used in the error branch to split any failure into the code and message that onFail expects.
     */
    fun Throwable.parse(): Pair<Int, String?> {
        return if (this is AppException) {
            code to message
        } else {
            0 to message
        }
    }

    fun Throwable.isNetworkException(): Boolean {
        // Only AppException codes 2 and 4 count as network errors.
        return this is AppException && (code == 2 || code == 4)
    }

    fun <T : Any> Observable<T>.retryWithDelay(
        times: Int,
        delay: Long,
        predicate: Predicate<Throwable>
    ): Observable<T> {
        // Adds TAG to the shared retryWithDelay overload so its log lines carry this class's tag.
        return this.retryWithDelay(TAG, times, delay, predicate)
    }

    /**
     * Code 0 with message "polishing", so a poll that never finishes is reported as (0,
     * "polishing").
     */
    class StatusPolishing : AppException(0, "polishing")

    class Error414(msg: String) : AppException(CODE_414, msg)

    companion object {
        private const val TAG = "PolishRequest-[AC]"

        private const val CODE_SUCCESS = 200
        private const val CODE_414 = 414
    }
}
