package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for creating a new note. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
/**
 * Only title is required; attachments defaults to an empty list rather than null, so
 * implementations can iterate it without a null check.
 */
class CreateNoteParams(
  /** The title of the note. */
  val title: String,
  /** The content of the note. */
  val content: String? = null,
  /** List of attachments. */
  val attachments: List<Attachment> = listOf(),
  /** The ID of the folder to add the note to. */
  val folderId: String? = null,
  /** The external ID of the note. */
  val externalId: String? = null,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is CreateNoteParams) return false
    return title == other.title &&
      content == other.content &&
      attachments == other.attachments &&
      folderId == other.folderId &&
      externalId == other.externalId
  }

  override fun hashCode(): Int = Objects.hash(title, content, attachments, folderId, externalId)
}
