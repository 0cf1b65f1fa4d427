/*
 * Carries one Long as a SetField, compared and hashed by value only.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** SetField with a single Long value. */
public class SetLongField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: Long
) : SetField<Long> {
  // Namespace and id are ignored, so instances with different ids still compare equal.
  override fun equals(other: Any?): Boolean {
    return other is SetLongField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
