/*
 * Carries a Uri list as a SetField, compared and hashed by the list alone.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** SetField with a list of URI value. */
public class SetUriListField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: List<Uri>
) : SetField<List<Uri>> {
  // Lists match element by element in order, and namespace and id never count.
  override fun equals(other: Any?): Boolean {
    return other is SetUriListField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
