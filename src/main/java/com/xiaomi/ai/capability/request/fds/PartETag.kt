/*
 * Holds a part's number, etag and size, with the JSON keys pinned for Gson by @SerializedName.
 */
package com.xiaomi.ai.capability.request.fds

import com.google.gson.annotations.SerializedName

data class PartETag(
    @SerializedName("partNumber")
    val partNumber: Int,
    @SerializedName("etag")
    val etag: String,
    @SerializedName("partSize")
    val partSize: Int
)
