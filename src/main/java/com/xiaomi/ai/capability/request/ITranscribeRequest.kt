/*
 * Declares fast speech-to-text for an audio file, returning a String immediately while results
 * arrive through TransRequestCallback.
 */
package com.xiaomi.ai.capability.request

interface ITranscribeRequest {

    /**
     * 快速语音转文字
     */
    fun fastTranscribeRequest(
        userId: Long, asrLangList: List<String>, requestOrigin: String,
        isEnableSpeakerRecognition: Boolean, filePath: String, audioDuration: Long,
        isEnablePolish: Boolean, callback: TransRequestCallback
    ): String
}
