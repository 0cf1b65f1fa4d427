/*
 * Adapts IRequest calls by packing their arguments into parameter objects and forwarding them to
 * IRequestManager, returning the manager's string handle unchanged. The two fast-transcribe
 * variants differ in how audio is given: V1 passes a file path and a polish flag, V2 passes a file
 * id as mmsFid. Polish submission, result fetching and sharing use the same forwarding pattern.
 */
package com.xiaomi.ai.capability.request

import com.xiaomi.ai.capability.request.model.CheckTextInputParams
import com.xiaomi.ai.capability.request.model.PolishReqParams
import com.xiaomi.ai.capability.request.model.ShareReqParams
import com.xiaomi.ai.capability.request.model.TransReqParams
import com.xiaomi.ai.capability.request.model.TransResParams

internal class Request(private val requestManager: IRequestManager) : IRequest {

    /**
     * TransReqParams takes audioDuration before filePath here, the reverse of this method's
     * parameter order, so arguments are reordered on the way through.
     */
    override fun fastTranscribeRequestV1(
        asrLangList: List<String>,
        requestOrigin: String,
        isEnableSpeakerRecognition: Boolean,
        filePath: String,
        audioDuration: Long,
        isEnablePolish: Boolean,
        callback: TransRequestCallback
    ): String = requestManager.fastTranscribeRequest(
        TransReqParams(asrLangList, requestOrigin, isEnableSpeakerRecognition, audioDuration, filePath, isEnablePolish),
        callback
    )

    /**
     * Only mmsFid is named; filePath and isEnablePolish are left to the TransReqParams defaults.
     */
    override fun fastTranscribeRequestV2(
        asrLangList: List<String>,
        requestOrigin: String,
        isEnableSpeakerRecognition: Boolean,
        fileId: String,
        audioDuration: Long,
        callback: TransRequestCallback
    ): String = requestManager.fastTranscribeRequest(
        TransReqParams(asrLangList, requestOrigin, isEnableSpeakerRecognition, audioDuration, mmsFid = fileId),
        callback
    )

    override fun fetchTranscribeResult(
        taskId: String,
        requestOrigin: String,
        callback: TransResultCallback
    ): String = requestManager.fetchTranscribeResult(TransResParams(taskId, requestOrigin), callback)

    override fun checkTextInput(
        domain: String,
        query: String,
        isLlm: Boolean,
        toSpeak: String,
        callback: CheckTextInputCallback
    ): String = requestManager.checkTextInput(CheckTextInputParams(domain, query, isLlm, toSpeak), callback)

    override fun llmPolish(
        channel: String,
        data: String,
        callback: LlmPolishCallback
    ): String = requestManager.llmPolish(PolishReqParams(channel, data), callback)

    /**
     * Builds the same TransResParams as fetchTranscribeResult and differs only in which manager
     * method receives it.
     */
    override fun fetchPolishResult(
        taskId: String,
        requestOrigin: String,
        callback: TransResultCallback
    ): String = requestManager.fetchPolishResult(TransResParams(taskId, requestOrigin), callback)

    /**
     * Nullable inputs are normalised before forwarding: null strings become empty, a null picUrls
     * becomes an empty list and a null duration becomes -1, so ShareReqParams never holds a null.
     */
    override fun transcribeShareRequest(
        transcribeText: String?,
        summaryText: String?,
        picUrls: List<String>?,
        fileId: String?,
        audioDuration: Long?,
        callback: ShareRequestCallback
    ): String = requestManager.transcribeShareRequest(
        ShareReqParams(transcribeText.orEmpty(), summaryText.orEmpty(), picUrls ?: ArrayList(), fileId.orEmpty(), audioDuration ?: -1L),
        callback
    )

    companion object {
        private const val TAG = "Request"
    }
}
