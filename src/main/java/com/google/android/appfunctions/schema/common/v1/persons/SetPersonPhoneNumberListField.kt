/*
 * Wraps an ordered list of PersonPhoneNumber as a SetField value, and an empty list is accepted
 * like any other.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

class SetPersonPhoneNumberListField(
  val namespace: String = "",
  val id: String = "",
  public override val `value`: List<PersonPhoneNumber>,
) : SetField<List<PersonPhoneNumber>> {
  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean =
    other is SetPersonPhoneNumberListField && `value` == other.`value`

  /**
   * Hashes value alone to stay consistent with equals, so lists with the same numbers in another
   * order are unequal.
   */
  override fun hashCode(): Int = Objects.hash(`value`)
}
