package com.google.android.appfunctions.schema.messages.v1

import android.net.Uri
import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Represents an attachment in a message. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
class Attachment(
  /** The display name of the attachment (e.g. "profile.jpg"). */
  val displayName: String?,
  /** The mime type of the attachment (e.g. "image/jpeg"). */
  val mimeType: String?,
  /** The URI/path to the attachment content. */
  val uri: Uri,
) {
  /**
   * Equality is by value over all three fields, so separate instances with the same name, type and
   * URI match.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Attachment) return false
    return displayName == other.displayName && mimeType == other.mimeType && uri == other.uri
  }

  /**
   * Hashes exactly the fields equals compares, keeping equal attachments together in sets and
   * maps.
   */
  override fun hashCode(): Int = Objects.hash(displayName, mimeType, uri)
}
