package com.miui.notes.notesui.feature.note.provider

import android.content.ContentProvider
import android.content.Context
import audioimport.AudioImportOrchestrator
import com.miui.notes.storage.LegacyAlarmEntryPoint
import com.miui.notes.storage.dao.NoteDao
import com.miui.notes.storage.entity.NoteEntity
import dagger.hilt.android.EntryPointAccessors
import di.SingletonComponentImpl
import java.io.File
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * AgenticNoteProvider's dependency holder: a property names by index what the app's singleton component hands it
 * (2 the notes database, 3 the audio import queue, 6 the note DAO), resolved when first read.
 */
internal fun <T> dependency(index: Int): ReadOnlyProperty<ContentProvider, T> = object : ReadOnlyProperty<ContentProvider, T> {
    @Volatile
    private var value: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: ContentProvider, property: KProperty<*>): T =
        (value ?: synchronized(this) { value ?: resolve(requireNotNull(thisRef.context), index).also { value = it } }) as T
}

private fun componentOf(context: Context): SingletonComponentImpl =
    EntryPointAccessors.fromApplication(context, LegacyAlarmEntryPoint::class.java) as SingletonComponentImpl

private fun resolve(context: Context, index: Int): Any {
    val component = componentOf(context)
    return when (index) {
        2 -> component.appDatabase()
        3 -> AudioImportOrchestrator(component.audioSummaryRepository())
        6 -> component.noteDao()
        else -> throw IllegalArgumentException("AgenticNoteProvider: the app holds no dependency $index")
    }
}

private fun noteDaoOf(provider: AgenticNoteProvider): NoteDao = componentOf(requireNotNull(provider.context)).noteDao()

/** The provider's start, off the main thread: builds the notes database its calls read (Room opens it on first use). */
internal fun runStartupTask(provider: AgenticNoteProvider) {
    provider.context?.let { componentOf(it).appDatabase() }
}

/**
 * Saves the voice note of a recording copied as files/audio/[fileName], its text the recording's link, until the
 * import fills it in; the note's id. [activityType] is the legacy folder the caller means (-2 call records, 0 the
 * root), which the documents table doesn't hold.
 */
internal suspend fun createPlaceholderNote(
    provider: AgenticNoteProvider,
    activityType: Long,
    ctx: Context,
    fileName: String,
    source: String,
): Long {
    val now = System.currentTimeMillis()
    return noteDaoOf(provider).insertDocument(
        NoteEntity(
            title = fileName,
            content = audioLink(fileName),
            createdAt = now,
            updatedAt = now,
            audioPath = File(File(ctx.filesDir, "audio"), fileName).absolutePath,
            source = source,
        )
    )
}

/** Gives voice note [noteId] its title and the recording's transcript, under the recording's link. */
internal suspend fun insertNoteRecord(
    dao: NoteDao,
    fileName: String,
    noteId: Long,
    transcriptText: String,
    duration: Long,
    title: String,
) {
    val note = dao.getDocumentById(noteId) ?: return
    val link = audioLink(fileName)
    dao.updateDocument(
        note.copy(
            title = title,
            content = if (transcriptText.isEmpty()) link else "$link\n\n$transcriptText",
            transcriptText = transcriptText.ifEmpty { null },
            durationMs = duration,
            updatedAt = System.currentTimeMillis(),
        )
    )
}

/** Saves the note that the personal assistant hands over; the new note's id. */
internal suspend fun createInsertFromExternalNote(provider: AgenticNoteProvider, title: String, content: String): Long {
    val now = System.currentTimeMillis()
    return noteDaoOf(provider).insertDocument(NoteEntity(title = title, content = content, createdAt = now, updatedAt = now))
}

private fun audioLink(fileName: String) = "[](https://com.miui.notes/audio/$fileName)"
