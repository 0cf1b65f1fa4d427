package com.google.android.appfunctions.schema.messages.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for sending a message. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
class SendMessageParams(
  /** The content of the message. */
  val text: String?,
  /** The IDs or handles of the recipients. Use identifiers that the app understands. */
  val recipientIds: List<String>?,
  /** List of attachments to send with the message. */
  val attachments: ArrayList<Attachment>?,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is SendMessageParams) return false
    // recipientIds and attachments compare as ordered lists, so reordering either makes two params
    // unequal.
    return text == other.text && recipientIds == other.recipientIds && attachments == other.attachments
  }

  /**
   * Hashes the same fields equals compares.
   */
  override fun hashCode(): Int = Objects.hash(text, recipientIds, attachments)
}
