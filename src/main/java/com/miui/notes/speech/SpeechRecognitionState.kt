/*
 * Models the states a recognition session can report. Idle and Listening are data-free singletons,
 * while the data classes carry recognized text, and SentenceUpdate adds the sentence list.
 */
package com.miui.notes.speech

sealed class SpeechRecognitionState {

    object Idle : SpeechRecognitionState()

    object Listening : SpeechRecognitionState()

    data class SentenceUpdate(
        val sentences: List<TranscriptSentence>,
        val fullText: String
    ) : SpeechRecognitionState()

    data class Recognizing(
        val text: String,
        val isConfirmed: Boolean = false
    ) : SpeechRecognitionState()

    data class PartialResult(val text: String) : SpeechRecognitionState()

    data class FinalResult(val text: String) : SpeechRecognitionState()

    data class Error(val message: String) : SpeechRecognitionState()
}
