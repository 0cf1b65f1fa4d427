/*
 * Gson model of a commit reply: a result code and message, plus the file id and its HTTPS and HTTP
 * URLs.
 */
package com.xiaomi.ai.capability.request.fds

import com.google.gson.annotations.SerializedName

data class CommitFileChunkResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("fileId")
    val fileId: String,
    @SerializedName("httpsUrl")
    val httpsUrl: String,
    @SerializedName("httpUrl")
    val httpUrl: String,
)
