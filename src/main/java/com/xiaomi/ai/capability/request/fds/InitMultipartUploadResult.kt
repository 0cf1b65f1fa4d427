package com.xiaomi.ai.capability.request.fds

import com.google.gson.annotations.SerializedName

/**
 * 初始化分片上传结果
 */
data class InitMultipartUploadResult(
    @SerializedName("uploadId")
    val uploadId: String?
)
