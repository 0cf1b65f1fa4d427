package com.google.android.appfunctions.schema.phone.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/**
 * @property id The ID of the call record.
 * @property contactId The ID of the contact that was called. Only present when the call was created
 *   from an existing contact.
 * @property callType The type of call.
 * @property isVideoCall Whether this was a video call.
 * @property startTime The time the call started.
 * @property durationMillis The duration of the call in milliseconds.
 * @property sipAddress The SIP address called. Only present when the call was created from a recent
 *   call, not a contact entry.
 * @property phoneNumber The phone number called. Only present when the call was created from a
 *   recent call, not a contact entry.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class CallRecord(
  val id: String?,
  val contactId: String?,
  val callType: String?,
  val isVideoCall: Boolean?,
  val startTime: DateTime?,
  val durationMillis: Long?,
  val sipAddress: String?,
  val phoneNumber: String?,
) {
  /**
   * Value equality over all eight fields, including id, so two records with the same call details
   * but different IDs are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is CallRecord) return false
    return id == other.id &&
      contactId == other.contactId &&
      callType == other.callType &&
      isVideoCall == other.isVideoCall &&
      startTime == other.startTime &&
      durationMillis == other.durationMillis &&
      sipAddress == other.sipAddress &&
      phoneNumber == other.phoneNumber
  }

  /**
   * Lists the same eight fields as equals; keep both in step when a field is added, or equal
   * records could hash differently.
   */
  override fun hashCode(): Int =
    Objects.hash(
      id,
      contactId,
      callType,
      isVideoCall,
      startTime,
      durationMillis,
      sipAddress,
      phoneNumber,
    )

  /**
   * Empty; receiver for CallRecord.Companion extensions.
   */
  companion object
}
