package com.google.android.appfunctions.schema.notes.v1

import android.net.Uri
import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Represents an attachment in a note. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
/**
 * Unlike the messages Attachment, displayName is required here and mimeType falls back to null
 * when omitted.
 */
class Attachment(
  /** The display name of the attachment (e.g. "Image.png"). */
  val displayName: String,
  /** The mime type of the attachment (e.g. "image/jpeg"). */
  val mimeType: String? = null,
  /** The URI/path to the attachment content. */
  val uri: Uri,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is Attachment) return false
    return displayName == other.displayName && mimeType == other.mimeType && uri == other.uri
  }

  override fun hashCode(): Int = Objects.hash(displayName, mimeType, uri)
}
