package com.google.android.appfunctions.schema.messages.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for replying to a message. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
class ReplyMessageParams(
  /** The ID of the message to reply to. */
  val messageId: String?,
  /** The content of the message. */
  val text: String?,
  /** List of attachments to send with the message. */
  val attachments: ArrayList<Attachment>?,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is ReplyMessageParams) return false
    // Attachments compare in order by value through Attachment.equals; a null list does not equal
    // an empty list.
    return messageId == other.messageId && text == other.text && attachments == other.attachments
  }

  override fun hashCode(): Int = Objects.hash(messageId, text, attachments)
}
