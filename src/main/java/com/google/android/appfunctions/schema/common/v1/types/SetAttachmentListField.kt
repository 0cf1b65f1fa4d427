/*
 * Wraps a list of Attachments as a SetField. Equality is List equality, so order and duplicates
 * matter.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

class SetAttachmentListField(
  val namespace: String = "",
  val id: String = "",
  override val value: List<Attachment>,
) : SetField<List<Attachment>> {
  override fun equals(other: Any?) = other is SetAttachmentListField && value == other.value

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
