/*
 * Wraps one non-null PersonPhoneNumber as a SetField value, and namespace and id default to empty
 * strings.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

class SetPersonPhoneNumberField(
  val namespace: String = "",
  val id: String = "",
  public override val `value`: PersonPhoneNumber,
) : SetField<PersonPhoneNumber> {
  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean =
    other is SetPersonPhoneNumberField && `value` == other.`value`

  /**
   * Hashes value alone, so instances that differ only in namespace or id share a hash.
   */
  override fun hashCode(): Int = Objects.hash(`value`)
}
