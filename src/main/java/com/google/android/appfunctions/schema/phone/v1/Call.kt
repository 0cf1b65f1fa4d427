package com.google.android.appfunctions.schema.phone.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * @property contactId The ID of the contact to call. Only present when the call was created from an
 *   existing contact.
 * @property isVideoCall Whether this is a video call.
 */
@AppFunctionSerializable(isDescribedByKDoc = true) class Call(val contactId: String?, val isVideoCall: Boolean?) {
  /**
   * Null contactId equals only null, so a call not created from a contact never equals one that
   * was.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Call) return false
    return contactId == other.contactId && isVideoCall == other.isVideoCall
  }

  override fun hashCode(): Int = Objects.hash(contactId, isVideoCall)

  /**
   * Empty; gives extensions a Call.Companion receiver.
   */
  companion object
}
