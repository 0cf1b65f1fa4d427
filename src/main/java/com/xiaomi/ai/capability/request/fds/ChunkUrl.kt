/*
 * Gson model of one chunk entry: its part number, a presigned URL and an expiry value.
 */
package com.xiaomi.ai.capability.request.fds

import com.google.gson.annotations.SerializedName

data class ChunkUrl(
    @SerializedName("partNumber")
    val partNumber: Int,
    @SerializedName("presignedUrl")
    val presignedUrl: String,
    @SerializedName("expireAt")
    val expireAt: Long,
)
