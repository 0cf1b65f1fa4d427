/*
 * Carries a Long list as a SetField, compared and hashed by the list alone.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** SetField with a list of Long value. */
public class SetLongListField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: List<Long>
) : SetField<List<Long>> {
  // Lists match element by element in order, so [1, 2] differs from [2, 1].
  override fun equals(other: Any?): Boolean {
    return other is SetLongListField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
