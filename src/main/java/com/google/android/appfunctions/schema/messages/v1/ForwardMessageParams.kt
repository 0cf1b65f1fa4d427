package com.google.android.appfunctions.schema.messages.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for forwarding a message. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
class ForwardMessageParams(
  /** The ID of the message to forward. */
  val messageId: String?,
  /** The IDs or handles of the recipients of the forwarded message. */
  val recipientsIds: List<String>?,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is ForwardMessageParams) return false
    // Both fields may be null, and recipient order matters, so the same recipients listed
    // differently compare unequal.
    return messageId == other.messageId && recipientsIds == other.recipientsIds
  }

  override fun hashCode(): Int = Objects.hash(messageId, recipientsIds)
}
