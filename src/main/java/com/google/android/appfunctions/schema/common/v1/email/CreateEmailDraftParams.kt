package com.google.android.appfunctions.schema.common.v1.email

import java.util.Objects

/**
 * Represents the parameters for creating an email draft, compatible with the
 * com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams schema.
 *
 * @property namespace A unique identifier to avoid conflicts with automatically generated ids.
 */
public class CreateEmailDraftParams
/**
 * senderAccountId is the only required field; subject and message may be null and recipient lists
 * default to empty.
 */
constructor(
  public val namespace: String = "",
  /** A unique identifier for this parameter object to avoid conflicts. */
  public val id: String = "",
  /** The subject of the email draft. */
  public val subject: String? = null,
  /** The message content of the email draft. */
  public val message: String? = null,
  /** The unique identifier for account ID of the user that is sending the email. */
  public val senderAccountId: String,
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
) {
  // namespace and id are left out, so two requests with identical content are equal even when
  // their ids differ.
  @Suppress("GenericHashCodeCompareToCall")
  override fun equals(other: Any?): Boolean {
    return other is CreateEmailDraftParams &&
      subject == other.subject &&
      message == other.message &&
      senderAccountId == other.senderAccountId &&
      recipientIds == other.recipientIds &&
      ccRecipientIds == other.ccRecipientIds &&
      bccRecipientIds == other.bccRecipientIds
  }

  // Lists hash by content and order, so the same recipients in another order give unequal
  // requests.
  @Suppress("GenericHashCodeCompareToCall")
  override fun hashCode(): Int {
    return Objects.hash(
      subject,
      message,
      senderAccountId,
      recipientIds,
      ccRecipientIds,
      bccRecipientIds,
    )
  }
}
