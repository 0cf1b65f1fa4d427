/*
 * Declares one speech-recognition call for an audio file, which reports through TransCallback and
 * returns a Cancelable.
 */
package com.xiaomi.ai.capability.request

interface IAsrRequest {

    fun getAsrResult(requestOrigin: String, asrLangList: List<String>, isEnableSpeakerRecognition: Boolean, filePath: String, audioDuration: Long, isEnablePolish: Boolean, maxRetries: Int, retryTimeInterval: Long, disableCache: Boolean, callback: TransCallback): Cancelable
}
