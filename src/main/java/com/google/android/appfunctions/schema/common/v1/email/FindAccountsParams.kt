package com.google.android.appfunctions.schema.common.v1.email

import java.util.Objects

/**
 * Represents the parameters used to search for email accounts, compatible with the
 * com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams schema.
 *
 * @property namespace A unique identifier to avoid conflicts with automatically generated ids.
 */
public class FindAccountsParams
/**
 * maxCount has no default and is not range-checked here, so zero or negative values pass through
 * as given.
 */
constructor(
  public val namespace: String = "",
  /** A unique identifier for this parameter object to avoid conflicts. */
  public val id: String = "",
  /** A free-form query string for searching accounts. */
  public val query: String? = null,
  /** The maximum number of accounts to return. */
  public val maxCount: Int,
) {
  // Only query and maxCount decide equality; namespace and id do not.
  @Suppress("GenericHashCodeCompareToCall")
  override fun equals(other: Any?): Boolean {
    return other is FindAccountsParams &&
      query == other.query &&
      maxCount == other.maxCount
  }

  @Suppress("GenericHashCodeCompareToCall")
  override fun hashCode(): Int {
    return Objects.hash(query, maxCount)
  }
}
