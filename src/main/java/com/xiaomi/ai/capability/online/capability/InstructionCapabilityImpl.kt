/*
 * Receives online assistant instructions and routes them, by namespace and payload type, to
 * callbacks passed into the constructor, each of which defaults to a no-op. process hands every
 * instruction to onProcess first, then dispatches the Dialog, FullScreenTemplate,
 * SpeechSynthesizer, SpeechRecognizer and System namespaces. Speech recognizer instructions go to
 * processSpeechRecognizer, which turns each recognition result into sixteen plain arguments and
 * fills in defaults for missing fields. process returns true for every instruction, handled or
 * not, and binary data is only logged.
 */
package com.xiaomi.ai.capability.online.capability

import com.google.gson.Gson
import com.xiaomi.ai.android.capability.InstructionCapability
import com.xiaomi.ai.api.Dialog
import com.xiaomi.ai.api.FullScreenTemplate
import com.xiaomi.ai.api.SpeechRecognizer
import com.xiaomi.ai.api.SpeechSynthesizer
import com.xiaomi.ai.api.Sys
import com.xiaomi.miai.api.common.Instruction
import com.xiaomi.ai.capability.log.SmartLog

class InstructionCapabilityImpl(
    val id: Int,
    val onSpeechSpeak: (dialogId: String, text: String, lang: String) -> Unit = {
        _, _, _ ->
    },
    val onStartSpeakStream: (identifier: Int, dialogId: String) -> Unit = { _, _ -> },
    val onFinishSpeakStream: (dialogId: String) -> Unit = {},
    val onDialogFinish: (dialogId: String) -> Unit = {},
    val onSpeechRecognizeResult: (
        dialogId: String,
        segId: Int,
        text: String,
        destText: String,
        originLang: String,
        destLang: String,
        speakerId: Int,
        wordsTimestamp: String,
        asrBeginTimestamp: Long,
        beginOffset: Long,
        endOffset: Long,
        isFinal: Boolean,
        isAsrLast: Boolean,
        isTranslationLast: Boolean,
        isSensitiveWordTriggered: Boolean,
        isMore: Boolean
    ) -> Unit =
        { _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _ -> },
    val onStopCaptureSpeech: (dialogId: String) -> Unit = {},
    val onTranslationResult: (
        dialogId: String,
        srcText: String,
        destText: String,
        srcLang: String,
        destLang: String,
        audioUrl: String
    ) -> Unit =
        { _, _, _, _, _, _ -> },
    val onSystemException: (dialogId: String, code: Int, msg: String) -> Unit =
        { _, _, _ -> },
    val onProcess: (inst: Instruction<*>) -> Unit = { _ -> }
) : InstructionCapability() {

    // The id is part of the tag so that log lines from several instances can be told apart.
    private val tag = "InstructionCapabilityImpl-[AC][$id]"

    // Passed to wordsTimestamp.toJson to build the string given to onSpeechRecognizeResult.
    private val gson = Gson()

    override fun process(inst: Instruction<*>): Boolean {
        // A missing dialog id becomes an empty string, so callbacks never receive null.
        val dialogId = inst.dialogId.getValue() ?: ""
        val payload = inst.payload
        // Runs before the namespace dispatch, so it also sees instructions that end up unhandled.
        onProcess.invoke(inst)
        when (inst.namespace) {
            "Dialog" -> {
                if (payload is Dialog.Finish) {
                    onDialogFinish.invoke(dialogId)
                }
                // Returns true for any Dialog payload, so other Dialog instructions are consumed
                // without the unhandled warning below.
                return true
            }
            "FullScreenTemplate" -> {
                if (payload is FullScreenTemplate.TranslationDialog) {
                    onTranslationResult.invoke(
                        dialogId,
                        payload.srcText,
                        payload.destText,
                        payload.srcLanguage,
                        payload.destLanguage,
                        payload.destTextAudioUrl
                    )
                }
                return true
            }
            "SpeechSynthesizer" -> {
                if (payload is SpeechSynthesizer.Speak) {
                    onSpeechSpeak.invoke(
                        dialogId,
                        payload.text,
                        payload.ttsConfig.getValue()?.lang?.getValue() ?: ""
                    )
                    SmartLog.i(tag, "SpeechSynthesizer.Speak: $dialogId, text: ${payload.text}")
                } else if (payload is SpeechSynthesizer.StartSpeakStream) {
                    // The sample rate is passed first, into the callback's identifier parameter,
                    // and the dialog id second.
                    onStartSpeakStream.invoke(payload.sampleRate.get(), dialogId)
                    SmartLog.i(tag, "SpeechSynthesizer.StartSpeakStream: $dialogId")
                } else if (payload is SpeechSynthesizer.FinishSpeakStream) {
                    onFinishSpeakStream.invoke(dialogId)
                    SmartLog.i(tag, "SpeechSynthesizer.FinishSpeakStream: $dialogId")
                }
                return true
            }
            "SpeechRecognizer" -> {
                processSpeechRecognizer(inst)
                return true
            }
            "System" -> {
                if (payload is Sys.Exception) {
                    val code = payload.code
                    val msg = payload.message
                    SmartLog.w(tag, "Sys.Exception, code: $code, msg: $msg")
                    onSystemException.invoke(dialogId, code, msg)
                }
                return true
            }
            else -> {
            }
        }
        // Reached only for namespaces not matched above; the method still returns true.
        SmartLog.w(tag, "unhandled instruction: $inst")
        return true
    }

    override fun processBinary(data: ByteArray, dialogId: String): Boolean {
        // The bytes are not forwarded to any callback; only their size and the dialog id are
        // logged.
        SmartLog.e(tag, "write: ${data.size}, dialogId: $dialogId")
        return true
    }

    private fun processSpeechRecognizer(inst: Instruction<*>) {
        val dialogId = inst.dialogId.getValue() ?: ""
        // Matching is done on fullName, and the payload is then cast to the type that this name
        // implies.
        if (inst.fullName == "SpeechRecognizer.RecognizeResult") {
            val payload = inst.payload as SpeechRecognizer.RecognizeResult
            val results = payload.results
            if (!results.isNullOrEmpty()) {
                // Every result in a batch gets the same flag: three results give three callbacks
                // with isMore true, and a single result gives false.
                val isMore = results.size > 1
                if (results.size > 1) {
                    // Logs with the companion TAG, which has no instance id.
                    SmartLog.i(TAG, "recognize result count：${results.size}")
                }
                results.forEach { result ->
                    val segData =
                        (result.translation.getValue() as? List<SpeechRecognizer.RecognizeTranslationResult>)?.firstOrNull()
                    val segId = segData?.segId?.getValue() ?: -1
                    val text = result.text
                    val destText = segData?.destText ?: ""
                    val originLang = result.originLang.getValue() ?: ""
                    val destLang = segData?.destLang ?: ""
                    // A value of -1 (or -1L for the timestamp and offsets below) marks a field the
                    // result did not carry.
                    val speakerId = result.speakerId.getValue() ?: -1
                    val wordsTimestamp = result.wordsTimestamp.toJson(gson)
                    val asrBeginTimestamp = result.asrBeginTimestamp.getValue() ?: -1L
                    val beginOffset = result.beginOffset.getValue() ?: -1L
                    val endOffset = result.endOffset.getValue() ?: -1L
                    // isFinal belongs to the whole payload, so it is the same for every result in
                    // the loop.
                    val isFinal = payload.isFinal

                    val isAsrLast = segData?.isAsrLast?.getValue() ?: false
                    val isTranslationLast = segData?.isTranslationLast?.getValue() ?: false
                    val isSensitiveWordTriggered = segData?.isSensitiveWordTriggered?.getValue() ?: false

                    onSpeechRecognizeResult.invoke(
                        dialogId,
                        segId,
                        text,
                        destText,
                        originLang,
                        destLang,
                        speakerId,
                        wordsTimestamp,
                        asrBeginTimestamp,
                        beginOffset,
                        endOffset,
                        isFinal,
                        isAsrLast,
                        isTranslationLast,
                        isSensitiveWordTriggered,
                        isMore
                    )
                }
            } else {
                // A null or empty results list triggers no callback.
                SmartLog.w(tag, "recognize result is empty")
            }
        } else if (inst.fullName == "SpeechRecognizer.StopCapture") {
            // StopCapture passes only the dialog id, because its payload is not read.
            onStopCaptureSpeech.invoke(dialogId)
        } else {
            SmartLog.w(tag, "instruction process SpeechRecognizer: unhandled name: ${inst.fullName}")
        }
    }

    companion object {
        /**
         * Shared tag without an instance id, used only by the result-count log.
         */
        const val TAG = "InstructionCapabilityImpl-[AC]"
    }
}
