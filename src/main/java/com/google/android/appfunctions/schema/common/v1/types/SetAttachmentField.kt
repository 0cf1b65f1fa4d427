/*
 * Wraps one non-null Attachment as a SetField, with equality and hash taken from the wrapped value
 * alone.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

class SetAttachmentField(
  val namespace: String = "",
  val id: String = "",
  override val value: Attachment,
) : SetField<Attachment> {
  override fun equals(other: Any?) = other is SetAttachmentField && value == other.value

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
