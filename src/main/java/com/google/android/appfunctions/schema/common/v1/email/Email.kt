package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * Represents a email message, compatible with the com.google.android.appfunctions.schema.common.v1.email.Email schema.
 *
 * @property namespace A unique identifier to avoid conflicts with automatically generated ids.
 */
public class Email
/**
 * Only id is required. A null field compares unequal to an empty string, an empty list or false.
 */
constructor(
  public val namespace: String = "",
  /** A unique identifier for the email. */
  public val id: String,
  /** The subject of the email. */
  public val subject: String? = null,
  /** The message content of the email. */
  public val message: String? = null,
  /** The unique identifier of the email sender. */
  public val senderId: String? = null,
  /** A list of unique identifiers of the intended recipients of the email. */
  public val recipientIds: List<String> = listOf(),
  /**
   * A list of ids for contacts, either people or organizations, that have been CC'ed on the email.
   */
  public val ccRecipientIds: List<String> = listOf(),
  /**
   * A list of ids for contacts, either people or organizations, that have been BCC'ed on the email.
   */
  public val bccRecipientIds: List<String> = listOf(),
  /** Indicates whether this is a draft email. */
  public val isDraft: Boolean? = null,
  /** The date and time when the email was sent. */
  public val dateSent: DateTime? = null,
  /** The date and time when the email was received. */
  public val dateReceived: DateTime? = null,
  /** The date and time when the email was read. */
  public val dateRead: DateTime? = null,
) {
  // Only namespace is excluded. id, content, recipients, isDraft and all three timestamps take
  // part, so a null isDraft is not equal to false.
  @Suppress("GenericHashCodeCompareToCall")
  override fun equals(other: Any?): Boolean {
    return other is Email &&
      id == other.id &&
      subject == other.subject &&
      message == other.message &&
      senderId == other.senderId &&
      recipientIds == other.recipientIds &&
      ccRecipientIds == other.ccRecipientIds &&
      bccRecipientIds == other.bccRecipientIds &&
      isDraft == other.isDraft &&
      dateSent == other.dateSent &&
      dateReceived == other.dateReceived &&
      dateRead == other.dateRead
  }

  @Suppress("GenericHashCodeCompareToCall")
  override fun hashCode(): Int {
    // Field order matches equals; a field added to one must be added to the other so equal emails
    // hash alike.
    return Objects.hash(
      id,
      subject,
      message,
      senderId,
      recipientIds,
      ccRecipientIds,
      bccRecipientIds,
      isDraft,
      dateSent,
      dateReceived,
      dateRead,
    )
  }
}
