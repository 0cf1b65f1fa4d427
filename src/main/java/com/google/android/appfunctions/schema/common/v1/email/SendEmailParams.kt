package com.google.android.appfunctions.schema.common.v1.email

import java.util.Objects

/**
 * Represents the parameter to sends an email, compatible with the com.google.android.appfunctions.schema.common.v1.email.SendEmailParams
 * schema.
 *
 * @property namespace A unique identifier to avoid conflicts with automatically generated ids.
 */
public class SendEmailParams
/**
 * emailId is the only required field; no content or recipients are carried.
 */
constructor(
  public val namespace: String = "",
  /** A unique identifier for this parameter object to avoid conflicts. */
  public val id: String = "",
  /** The id of the email to send. */
  public val emailId: String,
) {
  // Only emailId decides equality; namespace and id are ignored.
  @Suppress("GenericHashCodeCompareToCall")
  override fun equals(other: Any?): Boolean {
    return other is SendEmailParams && emailId == other.emailId
  }

  @Suppress("GenericHashCodeCompareToCall")
  override fun hashCode(): Int {
    return Objects.hash(emailId)
  }
}
