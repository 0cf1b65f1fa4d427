/*
 * Holds one note's id, title, optional content, attachments and folder, compared by value without
 * namespace.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.schema.common.v1.types.Attachment
import java.util.Objects

/** Note struct represents a one note in a notes application. */
public class Note(
    public val namespace: String = "",
    public val id: String,
    public val title: String,
    public val content: String? = null,
    public val attachments: List<Attachment> = emptyList(),
    public val folderId: String? = null,
) {
    /** Equality ignores namespace. */
    override fun equals(other: Any?): Boolean {
        if (other !is Note) return false
        // Notes that differ only in namespace are equal, and attachments compare as ordered lists.
        return id == other.id &&
            title == other.title &&
            content == other.content &&
            attachments == other.attachments &&
            folderId == other.folderId
    }

    /**
     * Hashes the same fields that equals compares, so equal notes always share a hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(id, title, content, attachments, folderId)
    }
}
