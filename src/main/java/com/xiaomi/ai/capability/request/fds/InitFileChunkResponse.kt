package com.xiaomi.ai.capability.request.fds

import com.google.gson.annotations.SerializedName

// {code:int32, msg:string, uploadToken:string, chunkUrls:list<ChunkUrl>}
data class InitFileChunkResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("msg")
    val msg: String?,
    @SerializedName("uploadToken")
    val uploadToken: String,
    @SerializedName("chunkUrls")
    val chunkUrls: List<ChunkUrl>,
)
