/*
 * Pairs an optional start and end TimeOfDay, compared and hashed by those two times only.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Class representing the TimeOfDayRange data.
 */
public class TimeOfDayRange
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  public val startTime: TimeOfDay? = null,
  public val endTime: TimeOfDay? = null,
) {
  // Null matches only null, and nothing checks that start comes before end.
  override fun equals(other: Any?): Boolean {
    return (other is TimeOfDayRange &&
      startTime == other.startTime &&
      endTime == other.endTime)
  }

  override fun hashCode(): Int {
    return Objects.hash(startTime, endTime);
  }
}
