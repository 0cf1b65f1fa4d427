package com.xiaomi.ai.capability.request.fds

import com.google.gson.annotations.SerializedName

// {requestId:string userId:int64 chunkCount:int32 path:string}
data class InitFileChunkRequest(
    @SerializedName("requestId")
    val requestId: String,
    @SerializedName("userId")
    val userId: Long,
    @SerializedName("chunkCount")
    val chunkCount: Int,
    @SerializedName("path")
    val path: String,
)
