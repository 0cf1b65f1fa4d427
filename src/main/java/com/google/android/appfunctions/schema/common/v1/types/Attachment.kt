/*
 * Describes an attachment by display name, optional MIME type and uri, compared by value. Its
 * companion wraps values in the matching Set field types.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

class Attachment(
  val namespace: String = "",
  val id: String = "",
  val displayName: String,
  val mimeType: String? = null,
  val uri: Uri,
) {
  override fun equals(other: Any?) =
    other is Attachment && displayName == other.displayName && mimeType == other.mimeType &&
      uri == other.uri

  override fun hashCode(): Int {
    return Objects.hash(displayName, mimeType, uri)
  }

  companion object : SetFieldCompanion<Attachment> {
    override fun setField(value: Attachment) = SetAttachmentField(value = value)

    override fun setNullableField(value: Attachment?) = SetAttachmentNullableField(value = value)

    /**
     * This is not an override, so callers that hold only a SetFieldCompanion cannot reach it.
     */
    fun setListField(value: List<Attachment>) = SetAttachmentListField(value = value)
  }
}
