package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * SetField with a Nullable TimeOfDay value. Use [TimeOfDay] to define the time's hours,
 * minutes, and seconds.
 */
public class SetTimeOfDayNullableField
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  override val value: TimeOfDay?
) : SetField<TimeOfDay?> {
  // Null matches only null; otherwise hours, minutes, seconds and nanos decide, never namespace or
  // id.
  override fun equals(other: Any?): Boolean {
    return other is SetTimeOfDayNullableField && value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(value)
  }
}
