/*
 * Holds one recognized sentence with its id and time string, plus mutable mode flags, an optional
 * VorResult and a list of enter-flag strings for that sentence.
 */
package com.miui.pad.feature.notes.meeting

import com.xiaomi.miai.api.SpeechMiAiSpeechConference

class SpeechConferenceMix (id: Int, sentenceResult: SpeechMiAiSpeechConference.ConferenceServiceResult, time: String) {
    val sentenceResult:SpeechMiAiSpeechConference.ConferenceServiceResult
    val id: Int
    var isSingle = false
    var isTranslate = false
    val time: String
    var vorResult: SpeechMiAiSpeechConference.VorResult? = null
    var enterFlagList = ArrayList<String>()

    init {
        this.id = id
        this.time = time
        this.sentenceResult = sentenceResult
    }
}
