package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.schema.common.v1.types.Attachment
import java.util.Objects

/** CreateNoteParams is a struct to create a note in a notes application. */
public class CreateNoteParams(
    public val namespace: String = "",
    public val id: String = "",
    /** The title of the note. */
    public val title: String,
    /** An optional content for the note. */
    public val content: String? = null,
    /** An optional list of files to be added to the note as attachments. */
    public val attachments: List<Attachment> = emptyList(),
    /** An optional ID of target folder to add the note to. */
    public val folderId: String? = null,
    /** The external ID of the object. */
    public val externalId: String? = null,
) {
    /** Equality ignores namespace and id. */
    override fun equals(other: Any?): Boolean {
        if (other !is CreateNoteParams) return false
        // externalId takes part in equality here, though Note has no field to carry it.
        return title == other.title &&
            content == other.content &&
            attachments == other.attachments &&
            folderId == other.folderId &&
            externalId == other.externalId
    }

    /**
     * Same five fields as equals; attachments hash in list order, so reordering them changes the
     * hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(title, content, attachments, folderId, externalId)
    }
}
