/*
 * Lets AppFunctions callers create, search, fetch and open notes through four entry points. Every
 * call looks up DomainNoteRepository from the Hilt singleton graph through the nested entry point.
 * createNote also checks LiteFeatureGate first. getNotes and showNote take a caller-supplied key
 * through resolveNote, so either a numeric note id or an external id works. Results are mapped
 * into the schema's Note type with empty attachment lists, except createNote, which echoes the
 * caller's attachments.
 */
package com.miui.notes.action.appFunction

import agent.AgentFlags

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionElementNotFoundException
import androidx.appfunctions.AppFunctionNotSupportedException
import androidx.appfunctions.service.AppFunction

import com.google.android.appfunctions.schema.notes.v1.Attachment
import com.google.android.appfunctions.schema.notes.v1.CreateNote
import com.google.android.appfunctions.schema.notes.v1.CreateNoteParams
import com.google.android.appfunctions.schema.notes.v1.FindNotes
import com.google.android.appfunctions.schema.notes.v1.FindNotesParams
import com.google.android.appfunctions.schema.notes.v1.GetNotes
import com.google.android.appfunctions.schema.notes.v1.Note
import com.google.android.appfunctions.schema.notes.v1.ShowNote
import com.miui.notes.notesui.feature.note.presentation.editor.webview.NoteEditorActivity
import com.miui.notes.notesui.feature.note.presentation.list.AINoteListActivity

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import device.LiteFeatureGate

import domain.DomainNoteRepository

import entity.DomainNote

import feature.FeatureFlags

import java.io.IOException
import java.time.LocalDateTime

import logging.AppLogger

import richtext.ConvertOptions
import richtext.RichTextConverter

class NoteAppFunction : FindNotes, CreateNote, ShowNote, GetNotes {

    companion object {
        private const val TAG = "NoteAppFunctions"
        private const val SOURCE_GEMINI = "Gemini"
        private const val SOURCE_MICLAW = "MiClaw"
        /**
         * Folder id reported for newly created notes; findNotes and getNotes use the same "0"
         * literal when a stored note has no folder.
         */
        private const val DEFAULT_FOLDER_ID = "0"
    }

    /**
     * The lookup goes through the application context and is repeated on every call, since this
     * class holds no reference to the entry point.
     */
    private fun entryPointOf(context: Context): AppFunctionEntryPoint {
        return EntryPointAccessors.fromApplication(
            context.applicationContext,
            AppFunctionEntryPoint::class.java
        )
    }

    private fun repositoryOf(context: Context) = entryPointOf(context).domainNoteRepository()

    // Tries the key as a numeric note id first, then as an external id.
    suspend fun resolveNote(
        repository: DomainNoteRepository,
        key: String
    ): DomainNote? {
        // A numeric key that matches no note falls through to the external-id lookup, so key "42"
        // can still find a note whose external id is "42". The result is null when neither lookup
        // matches.
        key.toLongOrNull()?.let { long ->
            repository.getNoteById(long)?.let { return it }
        }
        return repository.getNoteByExternalId(key)
    }

    @AppFunction
    @Throws(AppFunctionNotSupportedException::class, IOException::class)
    override suspend fun createNote(
        appFunctionContext: AppFunctionContext,
        params: CreateNoteParams
    ): Note {
        AppLogger.log(TAG, "createNote")
        val context = appFunctionContext.context
        // The device check runs outside the try below, so this exception reaches the caller as
        // AppFunctionNotSupportedException rather than IOException, and no repository write
        // happens.
        if (entryPointOf(context).liteFeatureGate().isLiteDevice()) {
            AppLogger.log(TAG, "createNote: blocked on lite/middle device")
            throw AppFunctionNotSupportedException("createNote is not supported on this device")
        }
        // Null title or content are stored as empty strings, while the returned Note echoes the
        // original nullable params.
        val rawTitle = params.title ?: ""
        val rawContent = params.content ?: ""
        val now = LocalDateTime.now()
        return try {
            val repository = repositoryOf(context)
            // The source field records which agent created the note: Gemini when
            // AgentFlags.isGemini is set, otherwise MiClaw.
            val entity = DomainNote(
                title = rawTitle,
                content = rawContent,
                createdAt = now,
                updatedAt = now,
                source = if (AgentFlags.isGemini) SOURCE_GEMINI else SOURCE_MICLAW,
                externalId = params.externalId,
                hasContinueEditRecord = true
            )
            // The value returned by insertNote becomes the id the caller can later pass to
            // getNotes or showNote.
            val noteId = repository.insertNote(entity).toString()
            Log.d(
                "AgenticNote",
                "[AgenticNote][NoteAppFunctions] createNote success: noteId=$noteId; externalId=${params.externalId}"
            )
            // The caller's attachments are returned as given; they are not passed to the
            // repository.
            val enrichedAttachments = params.attachments

            Note(
                id = noteId,
                title = params.title,
                content = params.content,
                attachments = enrichedAttachments,
                folderId = DEFAULT_FOLDER_ID
            )
        } catch (e: Exception) {
            // Any exception inside the try, from the repository lookup through the insert,
            // surfaces to the caller as an IOException carrying only the original message.
            throw IOException(e.message)
        }
    }

    @AppFunction
    override suspend fun findNotes(
        appFunctionContext: AppFunctionContext,
        params: FindNotesParams
    ): List<Note> {
        Log.d("AgenticNote", "[AgenticNote][NoteAppFunctions] findNotes")
        val context = appFunctionContext.context
        val query = params.query ?: ""
        // A maxCount of zero or less means no limit: with 30 matches, maxCount 10 returns 10 notes
        // and maxCount 0 returns all 30.
        val effectiveLimit = params.maxCount

        val repository = repositoryOf(context)
        // The full match list is fetched first and trimmed afterwards, so the limit does not
        // reduce the repository work.
        val allNotes = repository.searchNotes(query)
        val noteList = if (effectiveLimit > 0) allNotes.take(effectiveLimit) else allNotes

        // Stored rich text is converted to plain text here, unlike getNotes, which returns the
        // stored content unchanged.
        val result = noteList.map { note ->
            val content = RichTextConverter.toText(
                note.content, ConvertOptions(context, false), context
            ).toString()
            val attachments = arrayListOf<Attachment>()
            // A note with no folder is reported in folder "0", the same id createNote returns.
            Note(
                id = note.id.toString(),
                title = note.title,
                content = content,
                attachments = attachments,
                folderId = note.folderId?.toString() ?: "0"
            )
        }
        Log.d(
            "AgenticNote", "[AgenticNote][NoteAppFunctions] findNotes: noteNum=${result.size}"
        )

        return result
    }

    @AppFunction
    override suspend fun getNotes(
        appFunctionContext: AppFunctionContext, noteIds: List<String>
    ): List<Note> {
        val context = appFunctionContext.context

        val repository = repositoryOf(context)
        // Keys that resolve to no note are dropped, so the result can be shorter than noteIds and
        // its indexes need not match. A repeated key yields the same note twice.
        val result = noteIds.mapNotNull { key ->
            val noteEntity = resolveNote(repository, key) ?: return@mapNotNull null
            val noteContent = noteEntity.content
            val attachments = arrayListOf<Attachment>()
            Note(
                id = noteEntity.id.toString(),
                title = noteEntity.title,
                content = noteContent,
                attachments = attachments,
                folderId = noteEntity.folderId?.toString() ?: "0"
            )
        }
        Log.d("AgenticNote", "[AgenticNote][NoteAppFunctions] getNotes: num=${result.size}")

        return result
    }

    @AppFunction
    @Throws(AppFunctionElementNotFoundException::class)
    override suspend fun showNote(
        appFunctionContext: AppFunctionContext, noteId: String
    ): PendingIntent {
        Log.d("AgenticNote", "[AgenticNote][NoteAppFunctions] showNote: noteId=$noteId")
        val context = appFunctionContext.context
        val repository = repositoryOf(context)

        // Either a numeric id or an external id is accepted; the intent below always carries the
        // resolved note's internal id.
        val note = resolveNote(repository, noteId)
        if (note == null) {
            Log.d(
                "AgenticNote",
                "[AgenticNote][NoteAppFunctions] showNote: note not found (tried both id and externalId)"
            )
            throw AppFunctionElementNotFoundException("note not found")
        }

        // When the AI list is on, the list activity opens the note in its detail pane. CLEAR_TOP
        // and SINGLE_TOP bring back an existing instance instead of stacking a new one.
        val intent = if (FeatureFlags.isAiNoteListEnabled()) {
            Intent(context, AINoteListActivity::class.java).apply {
                putExtra("extra_open_note_id", note.id)
                putExtra("extra_open_note_in_detail_pane", true)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        } else {
            // The editor path passes only the note id and sets no launch flags.
            Intent(context, NoteEditorActivity::class.java).apply {
                putExtra("extra_note_id", note.id)
            }
        }

        // The action is set after either branch, so both intents carry ACTION_VIEW.
        intent.action = Intent.ACTION_VIEW
        Log.d(
            "AgenticNote",
            "[AgenticNote][NoteAppFunctions] showNote: return PendingIntent for noteId=${note.id}"
        )


        // The request code follows the note id, so links for different notes stay distinct;
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent for the same note.
        // FLAG_IMMUTABLE stops the receiver from altering the intent.
        return PendingIntent.getActivity(
            context, note.id.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Hilt generates the singleton-scoped accessors that entryPointOf retrieves from the
     * application context.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppFunctionEntryPoint {
        fun domainNoteRepository(): DomainNoteRepository
        fun liteFeatureGate(): LiteFeatureGate
    }
}
