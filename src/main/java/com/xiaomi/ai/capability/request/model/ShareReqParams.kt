/*
 * Input of IRequestManager.transcribeShareRequest: texts, picture urls, file id and duration.
 */
package com.xiaomi.ai.capability.request.model

data class ShareReqParams(
    val transcribeText: String,
    val summaryText: String,
    val picUrls: List<String>,
    val fileId: String,
    val audioDuration: Long,
)
