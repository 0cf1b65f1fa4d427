package com.google.android.appfunctions.schema.common.v1.email

import java.util.Objects

/**
 * Represents an email account, compatible with the com.google.android.appfunctions.schema.common.v1.email.Account schema.
 *
 * @property namespace A unique identifier to avoid conflicts with automatically generated ids.
 */
public class Account
constructor(
  public val namespace: String = "",
  /** A unique identifier for the email account. */
  public val id: String,
  /** The user-friendly name of the email account. */
  public val name: String,
  /** The email address associated with the account. */
  public val emailAddress: String,
) {
  // Equality ignores namespace, so accounts with the same id, name and email address are equal
  // across namespaces.
  @Suppress("GenericHashCodeCompareToCall")
  override fun equals(other: Any?): Boolean {
    return other is Account &&
      id == other.id &&
      name == other.name &&
      emailAddress == other.emailAddress
  }

  // Hashes exactly the fields equals compares; change both together.
  @Suppress("GenericHashCodeCompareToCall")
  override fun hashCode(): Int {
    return Objects.hash(id, name, emailAddress)
  }
}
