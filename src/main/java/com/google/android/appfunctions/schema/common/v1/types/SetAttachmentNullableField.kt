package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Wraps an Attachment that may be null. Equality follows the value, and a null value hashes to 31.
 */
class SetAttachmentNullableField(
  val namespace: String = "",
  val id: String = "",
  override val value: Attachment?,
) : SetField<Attachment?> {
  override fun equals(other: Any?) = other is SetAttachmentNullableField && value == other.value

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
