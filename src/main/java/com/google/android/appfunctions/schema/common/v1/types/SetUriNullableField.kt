/*
 * Carries one optional Uri as a SetField, compared and hashed by value only.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** SetField with a Nullable URI value. */
public class SetUriNullableField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: Uri?
) : SetField<Uri?> {
  // Two null values compare equal whatever their namespace or id.
  override fun equals(other: Any?): Boolean {
    return other is SetUriNullableField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
