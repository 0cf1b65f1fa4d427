package com.xiaomi.ai.capability.request

import bw.n
import bw.p_2
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.request.exception.AppException
import com.xiaomi.ai.capability.request.exception.ExceptionHandler
import com.xiaomi.ai.capability.request.ext.retryWithDelay
import com.xiaomi.ai.capability.request.fds.CommitFileChunkResponse
import com.xiaomi.ai.capability.request.fds.FDSUploadCallback
import com.xiaomi.ai.capability.request.fds.FDSUploader
import com.xiaomi.ai.capability.request.model.TransReqResponse
import ew.o_2
import java.net.UnknownHostException
import yw.e_2

class TranscribeRequest(private val request: IRequest, private val fdsUpload: FDSUploader) :
    ITranscribeRequest {

    companion object {
        private const val TAG = "TranscribeRequest-[AC]"
        private const val CODE_SUCCESS = 200
    }

    class UploadException(val appException: AppException) : Throwable()

    private fun emitError(
        emitter: p_2<*>, error: Throwable
    ) {
        // Returns false when the emitter is already disposed
        val isDelivered = emitter.d(error)
        if (!isDelivered) {
            SmartLog.i(TAG, "ignore disposed emitter error: $error")
        }
    }

    private val disposables = HashMap<String, cw.b_2>()

    fun cancel(id: String) {
        // An empty id is ignored.
        if (id.isEmpty()) return
        val disposable = disposables[id]
        disposable?.let {
            if (!it.f()) {
                it.c()
            }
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

        // Error responses leave the first three fields empty and fall back to "Unknown error" when
        // there is no description.
        val makeErrorResponse: (errCode: Int, errDes: String?, source: Int) -> TransReqResponse =
            { errCode, errDes, source ->
                TransReqResponse(
                    "", "", "", errCode, errDes ?: "Unknown error", filePath, source
                )
            }

        val disposable = n.C3(Unit).l6(e_2.b).t2 { ret ->
            uploadFile(userId, filePath).A4 { t ->
                val appException = ExceptionHandler.handleException(t) as AppException
                // Upload failures are wrapped in UploadException so parse() can tell them apart
                // from transcription failures and report a link node as the source.
                n.m2(UploadException(appException))
            }.retryWithDelay(
                3, 3000L
            ) { it is UnknownHostException }.e2 {
                SmartLog.i(
                    TAG, "uploadFile cost: ${it.first}ms, fileId: ${it.second}"
                )
            }.S3 { it.second }
        }.t2 { fileId ->
            fastTranscribeRequestV2(
                asrLangList,
                requestOrigin,
                isEnableSpeakerRecognition,
                filePath,
                audioDuration,
                fileId
            ).retryWithDelay(
                3, 3000L
            ) { it is UnknownHostException }.S3 { it.second }
        }.u4(aw.b_2.a()).h6({ res ->
            SmartLog.i(TAG, "fastTranscribeRequest, result: $res")
            callback.onResponse(res)
            // The entry is dropped once a result or error has been delivered, so the map only
            // holds requests still in flight.
            cancel(filePath)
        }, { e ->
            SmartLog.e(TAG, "fastTranscribeRequest error: $e")
            // Upload failures give their link node as source, other failures give -1; a throwable
            // that is not an AppException reports code 0.
            val (errCode, errDes, source) = e.parse()
            callback.onResponse(makeErrorResponse(errCode, errDes, source))
            cancel(filePath)
        })

        // Stored under filePath, the same key that cancel() and the completion handlers use.
        disposables[filePath] = disposable

        // Always returns an empty string; the outcome is reported only through callback.
        return ""
    }

    fun fastTranscribeRequestV2(
        asrLangList: List<String>,
        requestOrigin: String,
        isEnableSpeakerRecognition: Boolean,
        filePath: String,
        audioDuration: Long,
        fileId: String
    ): n<Pair<Long, TransReqResponse>> {
        val observable: n<Pair<Long, TransReqResponse>> =
            n.x1<Pair<Long, TransReqResponse>> { emitter ->
                val startTime = System.currentTimeMillis()
                val callback = object : TransRequestCallback {

                    override fun onResponse(res: TransReqResponse) {
                        SmartLog.i(TAG, "fastTranscribeRequestV2 result: $res")
                        emitter.b(
                            Pair(
                                System.currentTimeMillis() - startTime,
                                res.copy(filePath = filePath, source = 2)
                            )
                        )
                        // One response produces exactly one value and then completion.
                        emitter.a()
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
            }.l6(e_2.b).u4(aw.b_2.a())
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

    fun <T : Any> n<T>.retryWithDelay(
        times: Int, delay: Long, predicate: o_2<Throwable>
    ): n<T> = retryWithDelay(TAG, times, delay, predicate)

    fun uploadFile(userId: Long, filePath: String): n<Pair<Long, String>> =
        n.x1<Pair<Long, String>> { emitter ->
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
                    // The uploaded file's httpUrl is the second element, which becomes the fileId
                    // passed to fastTranscribeRequestV2.
                    emitter.b(Pair(System.currentTimeMillis() - startTime, result.httpUrl))
                    emitter.a()
                }
            }
            fdsUpload.uploadFile(userId, filePath, callback)
        }.l6(e_2.b).u4(aw.b_2.a())
}
