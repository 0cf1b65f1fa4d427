/*
 * Defines the closed set of navigation requests as subtypes of one sealed interface, so a `when`
 * over NavIntent can be exhaustive. Targets without arguments are data objects, and targets with
 * arguments are data classes. Both give value equality, so two requests with the same arguments
 * compare equal. Most parameters have defaults, so callers name only what differs.
 */
package com.miui.notes.core.navigation

sealed interface NavIntent {

    data object Back : NavIntent

    data object Settings : NavIntent
    data object ChatHistory : NavIntent
    data object RecentlyDeleted : NavIntent

    data class NoteSearch(
        val isPrivate: Boolean = false,
        val query: String? = null
    ) : NavIntent

    data class AISearch(
        val folderId: Long? = null,
        val folderName: String? = null,
        val initialQuery: String? = null
    ) : NavIntent

    data class FolderList(
        val currentFolderId: Long = -1
    ) : NavIntent

    /**
     * Every parameter has a default, so `NoteEditor()` is a valid request. Ids default to -1 and
     * the accumulated duration to 0. `recordingInitialUiMode` starts from
     * `RecordingUiMode.RESTORE`.
     */
    data class NoteEditor(
        val noteId: Long = -1,
        val folderId: Long? = null,
        val isAnalyzing: Boolean = false,
        val analyzingNoteId: Long = -1,
        val audioPath: String? = null,
        val fromVoiceRecord: Boolean = false,
        val searchHighlight: String? = null,
        val treatAsNew: Boolean = false,
        val isPrivate: Boolean = false,
        val recordingInitialUiMode: Int = RecordingUiMode.RESTORE,
        val recordingSessionId: String? = null,
        val accumulatedDuration: Long = 0L,
        val importAudioId: String? = null,
        val importImageIds: List<String>? = null
    ) : NavIntent

    /**
     * Unlike NoteEditor, `noteId` has no default, so every detail request must name a note id.
     */
    data class NoteDetail(
        val noteId: Long,
        val isAnalyzing: Boolean = false,
        val analyzingNoteId: Long = -1,
        val audioPath: String? = null,
        val searchHighlight: String? = null,
        val isPrivate: Boolean = false
    ) : NavIntent

    /**
     * `importType` is the only required field. `imagePaths` is an ArrayList, while NoteEditor's
     * `importImageIds` is a List.
     */
    data class ImportProcessing(
        val importType: String,
        val filePath: String? = null,
        val fileName: String? = null,
        val mimeType: String? = null,
        val fileSize: Long = 0L,
        val url: String? = null,
        val imagePaths: ArrayList<String>? = null,
        val imageMarkdown: String? = null,
        val audioPath: String? = null,
        val audioFileName: String? = null,
        val audioDurationMs: Long = 0L,
        val folderId: Long? = null,
        val noteId: Long = -1,
        val isObserveMode: Boolean = false,
        val isPrivate: Boolean = false
    ) : NavIntent

    data class Mindmap(
        val content: String,
        val noteId: Long = -1,
        val searchHighlight: String? = null
    ) : NavIntent

    data class Share(
        val title: String,
        val content: String
    ) : NavIntent

    data class HandwriteNote(
        val noteId: Long
    ) : NavIntent

    /**
     * These are plain Int constants rather than an enum, so `recordingInitialUiMode` accepts any
     * Int. Only 0, 1 and 2 are named here.
     */
    object RecordingUiMode {
        const val RESTORE = 0
        const val MINIMIZED = 1
        const val EXPANDED = 2
    }
}
