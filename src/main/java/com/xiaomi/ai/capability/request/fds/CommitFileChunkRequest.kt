package com.xiaomi.ai.capability.request.fds

import com.google.gson.annotations.SerializedName

// {requestId:string, userId:int64, uploadToken:string, parts:list<PartInfo> }
data class CommitFileChunkRequest(
    @SerializedName("requestId")
    val requestId: String,
    @SerializedName("userId")
    val userId: Long,
    @SerializedName("uploadToken")
    val uploadToken: String,
    @SerializedName("parts")
    val parts: List<PartInfo>,
)
