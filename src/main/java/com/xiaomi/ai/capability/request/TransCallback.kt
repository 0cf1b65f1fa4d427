package com.xiaomi.ai.capability.request

import com.xiaomi.ai.capability.request.model.TransReqResponse
import com.xiaomi.ai.capability.request.model.TransResResponse

/**
 * What getAsrResult reports: each stage change, the upload and the fetched results with the time
 * each took, a failure with the stage it happened in, and the track record of the whole run.
 */
interface TransCallback {
    fun onStage(requestId: String, stage: Int, msg: String)

    fun onUploadFileSuccess(span: Long, response: TransReqResponse)

    fun onFetchTranscribeResultSuccess(span: Long, response: TransResResponse)

    fun onFetchPolishResultSuccess(span: Long, response: TransResResponse)

    fun onFail(requestId: String, code: Int, msg: String?, stage: Int)

    fun onTrackRecord(record: Map<String, String>)
}
