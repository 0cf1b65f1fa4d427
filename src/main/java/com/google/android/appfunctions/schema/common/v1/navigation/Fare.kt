package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/**
 * Represents the fare of a trip with its numerical value and currency.
 */
public class Fare(
  public val namespace: String = "",
  public val id: String = "",
  public val currency: String,
  public val amount: Double,
) {
  /**
   * Needs the same currency string and amount; namespace and id are ignored.
   */
  override fun equals(other: Any?): Boolean {
    return other is Fare && currency == other.currency && amount == other.amount
  }

  /**
   * Hashes the same two fields that equals compares.
   */
  override fun hashCode(): Int {
    return Objects.hash(currency, amount)
  }
}
