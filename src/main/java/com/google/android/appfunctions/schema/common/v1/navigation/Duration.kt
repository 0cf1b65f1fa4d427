/*
 * Holds a trip duration as seconds plus display text, both optional; equality and hashing look
 * only at these two fields.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/**
 * Represents a duration with its numerical value and a localized display string.
 */
public class Duration(
  public val namespace: String = "",
  public val id: String = "",
  public val durationSeconds: Long? = null,
  public val durationDisplayString: String? = null,
) {
  /**
   * Two durations with both fields null are equal even when their namespace or id differ.
   */
  override fun equals(other: Any?): Boolean {
    return other is Duration &&
      durationSeconds == other.durationSeconds &&
      durationDisplayString == other.durationDisplayString
  }

  override fun hashCode(): Int {
    return Objects.hash(durationSeconds, durationDisplayString)
  }
}
