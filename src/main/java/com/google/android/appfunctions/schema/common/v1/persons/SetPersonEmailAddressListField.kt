/*
 * Wraps a list of PersonEmailAddress as the value of a SetField, and keeps namespace and id
 * alongside it.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

class SetPersonEmailAddressListField(
  val namespace: String = "",
  val id: String = "",
  public override val `value`: List<PersonEmailAddress>,
) : SetField<List<PersonEmailAddress>> {
  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean =
    other is SetPersonEmailAddressListField && `value` == other.`value`

  /**
   * Hashes value alone to match equals, and lists compare and hash by their elements in order.
   */
  override fun hashCode(): Int = Objects.hash(`value`)
}
