/*
 * Holds an audio file's transcript, summary and analysis progress for a note; the status and
 * audioSource fields take values from the companion constants.
 */
package com.miui.notes.storage.entity

data class AudioSummaryEntity(
    val audioFileName: String,

    val noteId: Long,

    val summary: String,

    val transcriptText: String,

    val aiContent: String? = null,

    val transcriptSentencesJson: String? = null,

    val status: Int = STATUS_TRANSCRIBING,

    val durationMs: Long = 0L,

    val audioSource: String = AUDIO_SOURCE_RECORDED,

    val originalFileName: String? = null,

    val localAudioPath: String? = null,

    val personalFocus: String? = null,

    val updatedAt: Long
) {
    companion object {

        const val SUMMARY_MIN_WORD_COUNT = 30

        const val SUMMARY_DURATION_THRESHOLD_MS = 5 * 60 * 1000L

        /**
         * Status codes run from 0 to 5, and a new entity starts at STATUS_TRANSCRIBING unless told
         * otherwise.
         */
        const val STATUS_TRANSCRIBING = 0

        const val STATUS_AI_ANALYZING = 1

        const val STATUS_COMPLETED = 2

        const val STATUS_FAILED = 3

        const val STATUS_NOT_ANALYZED = 4

        const val STATUS_SENSITIVE_CONTENT = 5

        /**
         * Null or blank input gives false; otherwise it is true when the error starts with the
         * literal 30002: or COMPLIANCE_BLOCK prefix, or contains content_policy_violation
         * anywhere.
         */
        fun isSensitiveContentError(error: String?): Boolean {
            if (error.isNullOrBlank()) return false
            return error.startsWith("30002:")
                    || error.contains("content_policy_violation")
                    || error.startsWith("COMPLIANCE_BLOCK")
        }

        /**
         * Default for audioSource; imported is the only other source value defined here.
         */
        const val AUDIO_SOURCE_RECORDED = "recorded"

        const val AUDIO_SOURCE_IMPORTED = "imported"
    }
}
