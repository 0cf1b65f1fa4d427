package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.SetField
import java.util.Objects

/**
 * Represents an active request to update a note.
 *
 * @property noteId ID of the note to be updated.
 * @property title New title for the note, if specified. If this is not specified, the title will
 *   not be updated.
 * @property content New content for the note, if specified. If this is not specified, the content
 *   will not be updated.
 * @property attachments New list of attachment for the note, if specified. If this parameter is
 *   specified, all existing attachments are overriden by these ones.
 * @property folderId New parent folder ID for the note, if specified. If this field is not
 *   specified, the folder ID will not be updated.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class UpdateNoteParams(
    val noteId: String,
    val title: SetField<String>? = null,
    val content: SetField<String>? = null,
    val attachments: SetField<List<Attachment>>? = null,
    val folderId: SetField<String>? = null,
) {
    /**
     * A null field means keep the current value, and a SetField means write its value. So a null
     * title and a SetField holding the current title make unequal requests.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UpdateNoteParams) return false
        return noteId == other.noteId &&
            title == other.title &&
            content == other.content &&
            attachments == other.attachments &&
            folderId == other.folderId
    }

    /**
     * Hashes the same five fields as equals; a new field must go into both.
     */
    override fun hashCode(): Int {
        return Objects.hash(noteId, title, content, attachments, folderId)
    }
}
