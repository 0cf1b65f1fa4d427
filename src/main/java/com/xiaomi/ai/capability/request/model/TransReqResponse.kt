package com.xiaomi.ai.capability.request.model

/**
 * The answer to an upload: the task to fetch, the id of the uploaded file, and (set locally) the
 * file it came from and which path sent it.
 */
data class TransReqResponse(
    val requestId: String,
    val taskId: String,
    val url: String?,
    val code: Int,
    val message: String?,
    val filePath: String = "",
    val source: Int = 0,
    val fileId: String? = null,
)
