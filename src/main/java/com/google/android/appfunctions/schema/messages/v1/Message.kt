package com.google.android.appfunctions.schema.messages.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/** Represents a message. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
/**
 * Every field is nullable, so a message may lack an ID and still compare equal to another by its
 * remaining fields.
 */
class Message(
  /** Unique identifier for the message. */
  val messageId: String?,
  /** The ID or handle of the sender. */
  val senderId: String?,
  /** The subject of the message. */
  val subject: String?,
  /** The body of the message. */
  val body: String?,
  /** The IDs or handles of the recipients. */
  val recipientIds: List<String>?,
  /** The time the message was sent. */
  val sentTime: DateTime?,
  /** The time the message was delivered. */
  val deliveredTime: DateTime?,
  /** The time the message was read. */
  val readTime: DateTime?,
  /** List of attachments associated with the message. */
  val attachments: ArrayList<Attachment>?,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is Message) return false
    // attachments compares element by element through Attachment.equals, in order; a null list
    // never equals an empty one.
    return messageId == other.messageId &&
      senderId == other.senderId &&
      subject == other.subject &&
      body == other.body &&
      recipientIds == other.recipientIds &&
      sentTime == other.sentTime &&
      deliveredTime == other.deliveredTime &&
      readTime == other.readTime &&
      attachments == other.attachments
  }

  /**
   * Keep this list in step with equals, or equal messages could hash apart.
   */
  override fun hashCode(): Int =
    Objects.hash(
      messageId,
      senderId,
      subject,
      body,
      recipientIds,
      sentTime,
      deliveredTime,
      readTime,
      attachments,
    )

  /**
   * Declared so extension members can be reached as Message.name.
   */
  companion object
}
