/*
 * Builds capability requests by handing each call to a helper that shares one injected request
 * manager. Most String-returning calls go straight to a Request object. File transcription by user
 * id also goes through the file uploader. ASR and polish calls with retry settings return a
 * Cancelable from a dedicated helper. Cancel and release go straight to the shared manager.
 */
package com.xiaomi.ai.capability.request

import android.content.Context
import com.xiaomi.ai.capability.request.fds.FDSUploader

class RequestFactory(
    private val ctx: Context,
    private val requestManager: IRequestManager,
    private val fdsUpload: FDSUploader
) : IRequestFactory {
    /**
     * A getter, not a stored field, so each read builds a fresh Request over the same
     * requestManager. No Request instance or its state is reused between calls.
     */
    private val sync
        get() = Request(requestManager)

    override fun llmPolish(channel: String, data: String, callback: LlmPolishCallback): String =
        sync.llmPolish(channel, data, callback)

    override fun checkTextInput(
        domain: String, query: String, isLlm: Boolean, toSpeak: String,
        callback: CheckTextInputCallback
    ): String = sync.checkTextInput(domain, query, isLlm, toSpeak, callback)

    /**
     * Unlike the V1 and V2 variants, this path wraps the Request in a TranscribeRequest together
     * with the uploader and is the only transcription entry taking a userId.
     */
    override fun fastTranscribeRequest(
        userId: Long,
        asrLangList: List<String>,
        requestOrigin: String,
        isEnableSpeakerRecognition: Boolean,
        filePath: String,
        audioDuration: Long,
        isEnablePolish: Boolean,
        callback: TransRequestCallback
    ): String = TranscribeRequest(sync, fdsUpload).fastTranscribeRequest(
        userId, asrLangList, requestOrigin, isEnableSpeakerRecognition, filePath,
        audioDuration, isEnablePolish, callback
    )

    /**
     * The local filePath is passed to Request directly, with no uploader involved at this level.
     */
    override fun fastTranscribeRequestV1(
        asrLangList: List<String>,
        requestOrigin: String,
        isEnableSpeakerRecognition: Boolean,
        filePath: String,
        audioDuration: Long,
        isEnablePolish: Boolean,
        callback: TransRequestCallback
    ): String = sync.fastTranscribeRequestV1(
        asrLangList,
        requestOrigin,
        isEnableSpeakerRecognition,
        filePath,
        audioDuration,
        isEnablePolish,
        callback
    )

    /**
     * Takes a fileId instead of a local path and has no polish flag, so only these six values
     * reach Request.
     */
    override fun fastTranscribeRequestV2(
        asrLangList: List<String>,
        requestOrigin: String,
        isEnableSpeakerRecognition: Boolean,
        fileId: String,
        audioDuration: Long,
        callback: TransRequestCallback
    ): String = sync.fastTranscribeRequestV2(
        asrLangList,
        requestOrigin,
        isEnableSpeakerRecognition,
        fileId,
        audioDuration,
        callback
    )

    override fun fetchTranscribeResult(
        taskId: String,
        requestOrigin: String,
        callback: TransResultCallback
    ): String = sync.fetchTranscribeResult(taskId, requestOrigin, callback)

    override fun fetchPolishResult(
        taskId: String,
        requestOrigin: String,
        callback: TransResultCallback
    ): String = sync.fetchPolishResult(taskId, requestOrigin, callback)

    override fun transcribeShareRequest(
        transcribeText: String?,
        summaryText: String?,
        picUrls: List<String>?,
        fileId: String?,
        audioDuration: Long?,
        callback: ShareRequestCallback
    ): String = sync.transcribeShareRequest(
        transcribeText,
        summaryText,
        picUrls,
        fileId,
        audioDuration,
        callback
    )

    /**
     * Returns the Cancelable built by AsrRequest. The retry count, interval and cache flag are
     * passed through unchanged, and ctx is used only on this path.
     */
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
        callback: TransCallback
    ): Cancelable {
        return AsrRequest(ctx, sync, requestManager).getAsrResult(
            requestOrigin,
            asrLangList,
            isEnableSpeakerRecognition,
            filePath,
            audioDuration,
            isEnablePolish,
            maxRetries,
            retryTimeInterval,
            disableCache,
            callback
        )
    }

    /**
     * PolishRequest gets the fresh Request and the shared manager, and its Cancelable is returned
     * as is.
     */
    override fun polishRequest(
        channel: String,
        data: String,
        maxRetries: Int,
        retryTimeInterval: Long,
        callback: PolishCallback
    ): Cancelable {
        return PolishRequest(sync, requestManager).polishRequest(
            channel,
            data,
            maxRetries,
            retryTimeInterval,
            callback
        )
    }

    /**
     * Goes to the uploader rather than the request manager, and the callback is handed to it
     * unchanged.
     */
    override fun refreshFileUrl(userId: Long, filePath: String, callback: (String) -> Unit): String =
        fdsUpload.uploadFile(userId, filePath, callback)

    override fun cancel(id: String) = requestManager.cancel(id)

    /**
     * Acts on the single manager instance that every helper built by this factory was given.
     */
    override fun release() = requestManager.release()
}
