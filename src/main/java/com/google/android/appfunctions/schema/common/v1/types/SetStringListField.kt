/*
 * Carries a String list as a SetField, compared and hashed by the list alone.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** SetField with a list of String value. */
public class SetStringListField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: List<String>
) : SetField<List<String>> {
  // Order matters, so ["a", "b"] and ["b", "a"] are unequal, and namespace and id are ignored.
  override fun equals(other: Any?): Boolean {
    return other is SetStringListField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
