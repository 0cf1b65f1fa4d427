/*
 * Declares the request operations for transcription: submitting audio, fetching transcription or
 * polish results by task id, checking text input, polishing with a language model and sharing
 * transcripts. Each call reports through its own callback type and returns a String.
 */
package com.xiaomi.ai.capability.request

interface IRequest {

    fun fetchTranscribeResult(taskId: String, requestOrigin: String, callback: TransResultCallback): String

    fun fetchPolishResult(taskId: String, requestOrigin: String, callback: TransResultCallback): String

    fun fastTranscribeRequestV1(
        asrLangList: List<String>,
        requestOrigin: String,
        isEnableSpeakerRecognition: Boolean,
        filePath: String,
        audioDuration: Long,
        isEnablePolish: Boolean,
        callback: TransRequestCallback,
    ): String

    /**
     * Unlike V1, this takes a file id instead of a local file path and has no polish flag.
     */
    fun fastTranscribeRequestV2(
        asrLangList: List<String>,
        requestOrigin: String,
        isEnableSpeakerRecognition: Boolean,
        fileId: String,
        audioDuration: Long,
        callback: TransRequestCallback,
    ): String

    fun checkTextInput(domain: String, query: String, isLlm: Boolean, toSpeak: String, callback: CheckTextInputCallback): String

    fun llmPolish(channel: String, data: String, callback: LlmPolishCallback): String

    fun transcribeShareRequest(transcribeText: String?, summaryText: String?, picUrls: List<String>?, fileId: String?, audioDuration: Long?, callback: ShareRequestCallback): String
}
