/*
 * Request body whose snake_case JSON keys, set by @SerializedName, differ from the camelCase
 * Kotlin property names when serialized by Gson.
 */
package com.xiaomi.ai.capability.request.model

import com.google.gson.annotations.SerializedName

data class LlmPolishRequest(
    @SerializedName("request_id") val requestId: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("app_id") val appId: String,
    @SerializedName("channel") val channel: String,
    @SerializedName("result") val result: String
)
