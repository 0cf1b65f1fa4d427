/*
 * Carries one optional Int as a SetField; equality and hashing look only at that value.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** SetField with a single @Nullable Int value. */
public class SetIntNullableField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: Int?
) : SetField<Int?> {
  // Two instances holding null are equal.
  override fun equals(other: Any?): Boolean {
    return other is SetIntNullableField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
