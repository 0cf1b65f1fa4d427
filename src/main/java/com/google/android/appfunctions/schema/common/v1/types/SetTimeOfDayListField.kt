package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * SetField with a list of TimeOfDay value. Use [TimeOfDay] to define the time's hours, minutes, and
 * seconds.
 */
public class SetTimeOfDayListField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: List<TimeOfDay>
) : SetField<List<TimeOfDay>> {
  // Compares element by element, in order, via TimeOfDay.equals, so each element's namespace and
  // id are ignored too.
  override fun equals(other: Any?): Boolean {
    return other is SetTimeOfDayListField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
