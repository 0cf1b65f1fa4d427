/*
 * Holds a nullable PersonEmailAddress as a SetField value, so null is itself a value the field can
 * carry.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

class SetPersonEmailAddressNullableField(
  val namespace: String = "",
  val id: String = "",
  public override val `value`: PersonEmailAddress?,
) : SetField<PersonEmailAddress?> {
  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean =
    other is SetPersonEmailAddressNullableField && `value` == other.`value`

  /**
   * Hashes value alone, so any two null-valued instances are equal and share one hash whatever
   * their ids.
   */
  override fun hashCode(): Int = Objects.hash(`value`)
}
