/*
 * Holds one note as an immutable record whose many optional fields default to null, zero, false or
 * empty text, so callers set only what a given note needs. The pinned flag is derived from
 * stickDate instead of being stored. The companion object gathers the codes that noteType,
 * importState, deletionTag, derivedSource and the podcast fields take. Changes go through copy,
 * which keeps the existing uuid because copy passes every current value along.
 */
package com.miui.notes.storage.entity

/**
 * Equality and hashCode cover every constructor property, uuid included. Two entities built
 * without an explicit uuid therefore get different random values and never compare equal. isPinned
 * is declared in the body, so it is left out of equals, copy and the componentN functions.
 */
data class NoteEntity(
    val id: Long = 0,
    val title: String,
    val content: String,
    val createdAt: Long,
    val updatedAt: Long,
    val parentId: Long? = null,
    val noteType: String = NOTE_TYPE_MAIN,
    val tags: String = "[]",
    val audioPath: String? = null,
    val legacyId: Long? = null,
    val folderId: Long? = null,
    val stickDate: Long = 0,
    val isPinnedLegacy: Boolean = false,
    val deletedAt: Long? = null,
    val deletionTag: Int = 0,
    val uuid: String = java.util.UUID.randomUUID().toString(),
    val isPrivate: Boolean = false,
    val alertDate: Long? = null,
    val widgetId: Int = 0,
    val legacySyncId: Long? = null,
    val legacyContentSha1: String? = null,
    val cardId: String? = null,
    val transcriptText: String? = null,
    val transcriptSentencesJson: String? = null,
    val source: String? = null,
    val derivedSource: String? = null,
    val doodleEntMap: String? = null,
    val mpfName: String? = null,
    val thumbnail: String? = null,
    val recognizedFiles: String? = null,
    val entMissing: Boolean = false,
    val showAiGeneratedTag: Boolean = false,
    val callDate: Long? = null,
    val callNumber: String? = null,
    val importState: Int = 0,
    val listPreview: String = "",
    val firstImageUri: String? = null,
    val mindmapSnapshot: String? = null,
    val themeId: Int = 0,
    val externalId: String? = null,
    val podcastId: String? = null,
    val lrcPath: String? = null,
    val transcriptPath: String? = null,
    val category: String? = null,
    val durationMs: Long? = null,
    val podcastStatus: String? = null,
    val podcastPlayState: Int = 0,
) {
    // Any positive stickDate counts as pinned, while 0 (the default) or a negative value means not
    // pinned. The value is recomputed on each read.
    val isPinned: Boolean
        get() = stickDate > 0L

    companion object {
        /**
         * The constructor defaults for importState and deletionTag, both 0, match the NONE and
         * NORMAL codes declared here.
         */
        const val IMPORT_STATE_NONE = 0
        const val IMPORT_STATE_PROCESSING = 1
        const val DELETION_TAG_NORMAL = 0
        const val DELETION_TAG_PENDING_PURGE = 1
        const val NOTE_TYPE_MAIN = "main"
        const val NOTE_TYPE_NOTE = "note"
        const val NOTE_TYPE_FLASHCARD = "flashcard"
        const val NOTE_TYPE_PODCAST = "podcast"
        const val NOTE_TYPE_SUMMARY = "summary"
        const val NOTE_TYPE_CLASSROOM = "classroom"
        const val NOTE_TYPE_MEETING = "meeting"
        const val NOTE_TYPE_INTERVIEW = "interview"
        const val NOTE_TYPE_DIALOGUE_BLOG = "dialogue_blog"
        const val NOTE_TYPE_TODO = "todo"
        const val NOTE_TYPE_MINDMAP = "mindmap"
        const val NOTE_TYPE_HANDWRITE = "handwrite"
        const val NOTE_TYPE_OUTLINE = "outline"
        const val NOTE_TYPE_SCHEDULE = "schedule"
        const val NOTE_TYPE_BRAINSTORM = "brainstorm"
        const val NOTE_TYPE_NORMAL = "normal"
        const val SOURCE_MICLAW = "MiClaw"
        const val DERIVED_SOURCE_VOICE_SCRIBE = "voice_scribe"
        const val DERIVED_SOURCE_PREDEFINED_TASK = "predefined_task"
        const val DERIVED_SOURCE_PODCAST = "podcast"
        const val THEME_ID_UNSET = -1
        const val PODCAST_STATUS_PENDING = "pending"
        const val PODCAST_STATUS_COMPLETED = "completed"
        const val PODCAST_STATUS_FAILED = "failed"
        /**
         * These are the integer codes for podcastPlayState, whose default of 0 is the unplayed
         * state.
         */
        const val PODCAST_PLAY_STATE_UNPLAYED = 0
        const val PODCAST_PLAY_STATE_IN_PROGRESS = 1
        const val PODCAST_PLAY_STATE_COMPLETED = 2
    }
}
