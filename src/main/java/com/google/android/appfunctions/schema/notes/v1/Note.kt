package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * A note in a notetaking application.
 *
 * @property id The unique ID of this note.
 * @property title The title of this note.
 * @property content The content of this note.
 * @property attachments Attachments associated with the note.
 * @property folderId The ID of the folder containing this note.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class Note(
    val id: String,
    val title: String,
    val content: String? = null,
    val attachments: List<Attachment> = emptyList(),
    val folderId: String? = null,
) {
    /**
     * Equality is by value over all five properties, so two notes sharing an id but differing in
     * any other field are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Note) return false
        return id == other.id &&
            title == other.title &&
            content == other.content &&
            attachments == other.attachments &&
            folderId == other.folderId
    }

    /**
     * Hashes the same five properties as equals, so equal notes always hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(id, title, content, attachments, folderId)
    }

    companion object {
        const val ASSIST_FOREGROUND_TYPE = "com.google.android.appfunctions.schema.notes.v1.NoteForeground"
    }
}
