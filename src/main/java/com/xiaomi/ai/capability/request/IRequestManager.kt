/*
 * Transcription runs in two steps. fastTranscribeRequest answers with a TransReqResponse, and its
 * taskId, put into TransResParams, lets fetchTranscribeResult ask for that task's state.
 */
package com.xiaomi.ai.capability.request

import com.xiaomi.ai.capability.request.model.CheckTextInputParams
import com.xiaomi.ai.capability.request.model.PolishReqParams
import com.xiaomi.ai.capability.request.model.ShareReqParams
import com.xiaomi.ai.capability.request.model.TransReqParams
import com.xiaomi.ai.capability.request.model.TransResParams

/**
 * The cloud calls; each returns its request id and answers through the callback.
 */
interface IRequestManager : IManager {
    fun checkTextInput(req: CheckTextInputParams, callback: CheckTextInputCallback): String

    /**
     * Answers with a taskId, which fetchPolishResult then takes inside TransResParams.
     */
    fun llmPolish(req: PolishReqParams, callback: LlmPolishCallback): String

    fun transcribeShareRequest(req: ShareReqParams, callback: ShareRequestCallback): String

    fun fastTranscribeRequest(req: TransReqParams, callback: TransRequestCallback): String

    fun fetchTranscribeResult(req: TransResParams, callback: TransResultCallback): String

    /**
     * Takes the same params and callback as fetchTranscribeResult; the response's status is one of
     * the TranscribeStatusType values.
     */
    fun fetchPolishResult(req: TransResParams, callback: TransResultCallback): String
}
