package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/**
 * Represents the parameters used to update an existing email, compatible with the
 * com.google.android.appfunctions.schema.common.v1.email.UpdateEmailParams schema.
 *
 * @property namespace A unique identifier to avoid conflicts with automatically generated ids.
 */
public class UpdateEmailParams
/**
 * emailId is required. Each update field is nullable, and null compares unequal to any wrapper
 * instance, so leaving a field out differs from supplying one.
 */
constructor(
  public val namespace: String = "",
  /** A unique identifier for this parameter object to avoid conflicts. */
  public val id: String = "",
  /** The ID of the email to update. */
  public val emailId: String,
  /** Updates the subject of the email. */
  public val subject: SetStringNullableField? = null,
  /** Updates the message content of the email. */
  public val message: SetStringNullableField? = null,
  /** Updates the recipients' of the email. */
  public val recipientIds: SetStringListField? = null,
  /** Updates the CC recipients' of the email. */
  public val ccRecipientIds: SetStringListField? = null,
  /** Updates the BCC recipients' of the email. */
  public val bccRecipientIds: SetStringListField? = null,
  /** Updates the read status of the email. */
  public val isRead: SetBooleanField? = null,
) {
  // namespace and id are excluded; emailId and every update wrapper take part, relying on the
  // wrapper types' own equals.
  @Suppress("GenericHashCodeCompareToCall")
  override fun equals(other: Any?): Boolean {
    return other is UpdateEmailParams &&
      emailId == other.emailId &&
      subject == other.subject &&
      message == other.message &&
      recipientIds == other.recipientIds &&
      ccRecipientIds == other.ccRecipientIds &&
      bccRecipientIds == other.bccRecipientIds &&
      isRead == other.isRead
  }

  // Hash fields match equals; keep the two aligned when adding an update field.
  @Suppress("GenericHashCodeCompareToCall")
  override fun hashCode(): Int {
    return Objects.hash(
      emailId,
      subject,
      message,
      recipientIds,
      ccRecipientIds,
      bccRecipientIds,
      isRead,
    )
  }
}
