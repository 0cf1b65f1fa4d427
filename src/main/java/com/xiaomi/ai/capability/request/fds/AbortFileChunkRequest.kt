package com.xiaomi.ai.capability.request.fds

import com.google.gson.annotations.SerializedName

// {requestId:string, userId:int64 uploadToken:string }
data class AbortFileChunkRequest(
    @SerializedName("requestId")
    val requestId: String,
    @SerializedName("userId")
    val userId: Long,
    @SerializedName("uploadToken")
    val uploadToken: String,
)
