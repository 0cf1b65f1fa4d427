/*
 * Holds a calendar date as separate year, month and day ints. Equality and hash use only those
 * three and ignore namespace and id.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

class Date(
  val namespace: String = "",
  val id: String = "",
  val year: Int,
  val month: Int,
  val day: Int,
) {
  override fun equals(other: Any?) =
    other is Date && year == other.year && month == other.month && day == other.day

  override fun hashCode(): Int {
    return Objects.hash(year, month, day)
  }
}
