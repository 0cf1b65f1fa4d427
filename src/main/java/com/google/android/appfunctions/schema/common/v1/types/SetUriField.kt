/*
 * Carries one Uri as a SetField, with equality left to Uri's own equals and namespace and id
 * ignored.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** SetField with a single URI value. */
public class SetUriField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: Uri
) : SetField<Uri> {
  override fun equals(other: Any?): Boolean {
    return other is SetUriField && value == other.value
  }

  // Hashes only value to stay consistent with equals.
  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
