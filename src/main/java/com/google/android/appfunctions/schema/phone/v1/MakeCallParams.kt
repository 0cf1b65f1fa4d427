package com.google.android.appfunctions.schema.phone.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * @property type The type of number to call.
 * @property phoneNumber The phone number to call. Pass this if type is PHONE_NUMBER and the user
 *   provided the value for the phone number.
 * @property contactId The contact being called. Only pass this if type CONTACT and the user is
 *   trying to make a call to an existing contact or number.
 * @property shouldRecord Whether to record the audio or video of the call.
 * @property isSpeakerOn Whether the speakerphone should be used for the call.
 * @property isVideoCall Whether this is a video call.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class MakeCallParams(
  val type: String?,
  val phoneNumber: String?,
  val contactId: String?,
  val shouldRecord: Boolean?,
  val isSpeakerOn: Boolean?,
  val isVideoCall: Boolean?,
) {
  /**
   * All six fields count, so the same target with a different recording, speaker or video flag is
   * a distinct params value.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is MakeCallParams) return false
    return type == other.type &&
      phoneNumber == other.phoneNumber &&
      contactId == other.contactId &&
      shouldRecord == other.shouldRecord &&
      isSpeakerOn == other.isSpeakerOn &&
      isVideoCall == other.isVideoCall
  }

  /**
   * Same six fields as equals; adding a field to one without the other would let equal params hash
   * differently.
   */
  override fun hashCode(): Int =
    Objects.hash(type, phoneNumber, contactId, shouldRecord, isSpeakerOn, isVideoCall)
}
