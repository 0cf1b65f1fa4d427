package com.google.android.appfunctions.schema.phone.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * @property type The type of number to add to the blocklist.
 * @property phoneNumber The phone number to block. Pass this if type is PHONE_NUMBER and the user
 *   provided the value for the phone number.
 * @property contactId The contact being blocked. Pass this if type is CONTACT (that is, the user
 *   wants to block an existing contact or all numbers for some contact).
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class AddToBlocklistParams(
  val type: String?,
  val phoneNumber: String?,
  val contactId: String?,
) {
  /**
   * Compares all three fields, so params naming the same contact but differing in type or phone
   * number are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is AddToBlocklistParams) return false
    return type == other.type &&
      phoneNumber == other.phoneNumber &&
      contactId == other.contactId
  }

  /**
   * Hashes exactly the fields equals compares; null fields are allowed.
   */
  override fun hashCode(): Int = Objects.hash(type, phoneNumber, contactId)
}
