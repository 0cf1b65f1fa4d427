package com.xiaomi.ai.capability.request.model

/**
 * An uploaded file is named by mmsFid; then no local file is sent.
 */
data class TransReqParams(
    val asrLangList: List<String>,
    val requestOrigin: String,
    val isEnableSpeakerRecognition: Boolean,
    val audioDuration: Long,
    val filePath: String = "",
    val isEnablePolish: Boolean = false,
    val mmsFid: String = "",
) {
    val fileId: String
        get() = mmsFid
}
