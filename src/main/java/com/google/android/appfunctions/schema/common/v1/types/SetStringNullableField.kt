/*
 * Carries one optional String as a SetField, compared and hashed by value only.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** SetField with a Nullable String value. */
public class SetStringNullableField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: String?
) : SetField<String?> {
  override fun equals(other: Any?): Boolean {
    return other is SetStringNullableField && value == other.value
  }

  // Hashes only value to match equals, and a null value still hashes without error.
  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
