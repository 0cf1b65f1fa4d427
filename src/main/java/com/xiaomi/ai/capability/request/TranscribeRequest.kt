/*
 * Uploads an audio file and then requests a fast transcription for the returned file id, and gives
 * the result or an error response to a callback on the Android main thread. fastTranscribeRequest
 * chains uploadFile and fastTranscribeRequestV2 in one Rx pipeline, and passes each stage to
 * retryWithDelay with 3, 3000 ms and its own predicate. Upload failures are wrapped in
 * UploadException so that parse can tell which stage failed and report a link node for it. The
 * running subscription is kept in disposables under the file path, so cancel(filePath) stops it,
 * and the pipeline removes its own entry when it ends.
 */
package com.xiaomi.ai.capability.request

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.request.exception.AppException
import com.xiaomi.ai.capability.request.exception.ExceptionHandler
import com.xiaomi.ai.capability.request.ext.retryWithDelay
import com.xiaomi.ai.capability.request.fds.CommitFileChunkResponse
import com.xiaomi.ai.capability.request.fds.FDSUploadCallback
import com.xiaomi.ai.capability.request.fds.FDSUploader
import com.xiaomi.ai.capability.request.model.TransReqResponse
import io.reactivex.rxjava3.functions.Predicate
import java.net.UnknownHostException
import io.reactivex.rxjava3.schedulers.Schedulers

class TranscribeRequest(private val request: IRequest, private val fdsUpload: FDSUploader) :
    ITranscribeRequest {

    companion object {
        private const val TAG = "TranscribeRequest-[AC]"
        private const val CODE_SUCCESS = 200
    }

    /**
     * Marks a failure from the upload stage so parse can report a link node for it instead of -1.
     */
    class UploadException(val appException: AppException) : Throwable()

    /**
     * Upload failures go through tryOnError, so a failure that arrives after the subscriber has
     * disposed is only logged and does not reach the global Rx error handler.
     */
    private fun emitError(
        emitter: ObservableEmitter<*>, error: Throwable
    ) {
        // Returns false when the emitter is already disposed
        val isDelivered = emitter.tryOnError(error)
        if (!isDelivered) {
            SmartLog.i(TAG, "ignore disposed emitter error: $error")
        }
    }

    /**
     * Keyed by file path. A second request for the same path replaces the stored entry, so cancel
     * then reaches only the latest subscription.
     */
    private val disposables = HashMap<String, Disposable>()

    fun cancel(id: String) {
        if (id.isEmpty()) return
        val disposable = disposables[id]
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            // The entry is removed only when it exists, so cancelling an unknown id does nothing.
            disposables.remove(id)
        }
    }

    override fun fastTranscribeRequest(
        userId: Long,
        asrLangList: List<String>,
        requestOrigin: String,
        isEnableSpeakerRecognition: Boolean,
        filePath: String,
        audioDuration: Long,
        isEnablePolish: Boolean,
        callback: TransRequestCallback
    ): String {
        SmartLog.i(
            TAG,
            "fastTranscribeRequest, asrLangList: $asrLangList, requestOrigin: $requestOrigin, isEnableSpeakerRecognition: $isEnableSpeakerRecognition, filePath: $filePath"
        )

        val makeErrorResponse: (errCode: Int, errDes: String?, source: Int) -> TransReqResponse =
            { errCode, errDes, source ->
                TransReqResponse(
                    "", "", "", errCode, errDes ?: "Unknown error", filePath, source
                )
            }

        // Starting from just(Unit) on the io scheduler means the upload Observable is built only
        // when the pipeline is subscribed.
        val disposable = Observable.just(Unit).subscribeOn(Schedulers.io()).flatMap { ret ->
            uploadFile(userId, filePath).retryWithDelay(
                3, 3000L
            ) { (ExceptionHandler.handleException(it) as AppException).code == 4 }.onErrorResumeNext { t ->
                val appException = ExceptionHandler.handleException(t) as AppException
                // The upload stage retries only while the handled code is 4. The final error is
                // converted through ExceptionHandler and wrapped so parse later gives it an upload
                // link node.
                Observable.error(UploadException(appException))
            }.doOnNext {
                SmartLog.i(
                    TAG, "uploadFile cost: ${it.first}ms, fileId: ${it.second}"
                )
            }.map { it.second }
        }.flatMap { fileId ->
            fastTranscribeRequestV2(
                asrLangList,
                requestOrigin,
                isEnableSpeakerRecognition,
                filePath,
                audioDuration,
                fileId
            ).retryWithDelay(
                3, 3000L
            ) { it is UnknownHostException }.map { it.second }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({ res ->
            SmartLog.i(TAG, "fastTranscribeRequest, result: $res")
            callback.onResponse(res)
            // Removes this pipeline's own entry from disposables once the result has been
            // delivered.
            cancel(filePath)
        }, { e ->
            SmartLog.e(TAG, "fastTranscribeRequest error: $e")
            // Example: an UploadException with code 4 gives (4, message, 0), an AppException from
            // transcription gives (code, message, -1), and any other Throwable gives (0, message,
            // -1).
            val (errCode, errDes, source) = e.parse()
            callback.onResponse(makeErrorResponse(errCode, errDes, source))
            cancel(filePath)
        })

        // Stored here so cancel(filePath) can dispose the pipeline while it is still running.
        disposables[filePath] = disposable

        // Returns an empty string. Results and errors reach the caller only through callback.
        return ""
    }

    fun fastTranscribeRequestV2(
        asrLangList: List<String>,
        requestOrigin: String,
        isEnableSpeakerRecognition: Boolean,
        filePath: String,
        audioDuration: Long,
        fileId: String
    ): Observable<Pair<Long, TransReqResponse>> {
        // Turns the callback-based request.fastTranscribeRequestV2 into an Observable that emits
        // (elapsed ms, response) once and then completes.
        val observable: Observable<Pair<Long, TransReqResponse>> =
            Observable.create<Pair<Long, TransReqResponse>> { emitter ->
                val startTime = System.currentTimeMillis()
                val callback = object : TransRequestCallback {

                    override fun onResponse(res: TransReqResponse) {
                        SmartLog.i(TAG, "fastTranscribeRequestV2 result: $res")
                        // Copies the response with the local filePath and source 2. Elapsed time
                        // is measured from subscription.
                        emitter.onNext(
                            Pair(
                                System.currentTimeMillis() - startTime,
                                res.copy(filePath = filePath, source = 2)
                            )
                        )
                        emitter.onComplete()
                    }
                }
                request.fastTranscribeRequestV2(
                    asrLangList,
                    requestOrigin,
                    isEnableSpeakerRecognition,
                    fileId,
                    audioDuration,
                    callback
                )
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        return observable
    }

    // Error codes 2, 4 and 8 map to node 0, all others to node 1
    fun UploadException.linkNode(): Int {
        val appCode = appException.code
        val linkNode = when (appCode) {
            2, 4, 8 -> 0
            else -> 1
        }
        return linkNode
    }

    fun Throwable.parse(): Triple<Int, String?, Int> {
        return if (this is UploadException) {
            Triple(appException.code, appException.message, linkNode())
        } else if (this is AppException) {
            Triple(code, message, -1)
        } else {
            Triple(0, message, -1)
        }
    }

    /**
     * Binds the shared retryWithDelay helper to this class's TAG, so retry logs carry it.
     */
    fun <T : Any> Observable<T>.retryWithDelay(
        times: Int, delay: Long, predicate: Predicate<Throwable>
    ): Observable<T> = retryWithDelay(TAG, times, delay, predicate)

    fun uploadFile(userId: Long, filePath: String): Observable<Pair<Long, String>> =
        Observable.create<Pair<Long, String>> { emitter ->
            val startTime = System.currentTimeMillis()
            val callback = object : FDSUploadCallback {

                override fun onUploadFailed(error: Throwable) {
                    SmartLog.e(
                        TAG, "uploadFile failed: $error"
                    )
                    emitError(emitter, error)
                }

                override fun onUploadSuccess(result: CommitFileChunkResponse) {
                    SmartLog.i(
                        TAG, "uploadFile result: $result"
                    )
                    // Emits (elapsed ms, httpUrl). The URL becomes the fileId handed to the
                    // transcription stage.
                    emitter.onNext(Pair(System.currentTimeMillis() - startTime, result.httpUrl))
                    emitter.onComplete()
                }
            }
            // The upload starts inside the create block, so each resubscription by retryWithDelay
            // calls fdsUpload.uploadFile again.
            fdsUpload.uploadFile(userId, filePath, callback)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
