/*
 * Carries one String as a SetField, compared and hashed by the string alone.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** SetField with a single String value. */
public class SetStringField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: String
) : SetField<String> {
  // The strings must match in content and case, and namespace and id do not count.
  override fun equals(other: Any?): Boolean {
    return other is SetStringField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
