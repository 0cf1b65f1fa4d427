package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.schema.common.v1.types.SetAttachmentListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/**
 * Parameter of function common/v1/com.google.android.appfunctions.schema.common.v1.notes.UpdateNote. Specifies the fields for updating an existing
 * note.
 */
public class UpdateNoteParams(
    public val namespace: String = "",
    public val id: String = "",
    /** Unique identifier of the note to be updated. */
    public val noteId: String,
    /** Describes how the note's title is to be changed. */
    public val title: SetStringField? = null,
    /** Describes how the note's content is to be changed. */
    public val content: SetStringNullableField? = null,
    /** Describes how the note's attachments are to be changed. */
    public val attachments: SetAttachmentListField? = null,
    /** Describes how the folder id is to be changed. */
    public val folderId: SetStringNullableField? = null,
) {
    /**
     * Compares noteId and the four change descriptors; namespace and id take no part. A null
     * descriptor equals only another null one.
     */
    public override fun equals(other: Any?): Boolean {
        if (other is UpdateNoteParams) {
            return this.noteId == other.noteId &&
                this.title == other.title &&
                this.content == other.content &&
                this.attachments == other.attachments &&
                this.folderId == other.folderId
        }
        return false
    }

    /**
     * Must hash exactly the fields equals compares; adding a field to one but not the other breaks
     * hash-based collections. Objects.hash accepts the null descriptors.
     */
    public override fun hashCode(): Int {
        return Objects.hash(this.noteId, this.title, this.content, this.attachments, this.folderId)
    }
}
