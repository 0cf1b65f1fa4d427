/*
 * Body that TranscribeApi.transcribeShareRequest posts. Gson writes each field under the
 * snake_case key that its SerializedName gives, so originText goes out as origin_text and fileId
 * as file_id.
 */
package com.xiaomi.ai.capability.request.model

import com.google.gson.annotations.SerializedName

data class TranscribeShareRequest(
    @SerializedName("request_id") val requestId: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("app_id") val appId: String,
    @SerializedName("origin_text") val originText: String,
    @SerializedName("summary_text") val summaryText: String,
    @SerializedName("pictures") val pictures: List<String>,
    @SerializedName("file_id") val fileId: String,
    @SerializedName("audio_duration") val audioDuration: Long,
)
