package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * SetField with a single TimeOfDay value. Use [TimeOfDay] to define the time's hours, minutes, and
 * seconds.
 */
public class SetTimeOfDayField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: TimeOfDay
) : SetField<TimeOfDay> {
  // Delegates to TimeOfDay.equals, which itself ignores the TimeOfDay's own namespace and id.
  override fun equals(other: Any?): Boolean {
    return other is SetTimeOfDayField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
