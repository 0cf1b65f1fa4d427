package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Defines a time of day by their hours, minutes, seconds, and nanos value. Represents values such
 * as "3:20:15pm" (15:20:15), or "10:05:33am" (10:05:33).
 */
public class TimeOfDay
/**
 * Example: 3:20:15pm is hours = 15, minutes = 20, seconds = 15, nanos = 0.
 */
public constructor(
  public val namespace: String = "",
  public val id: String = "",
  public val hours: Int,
  public val minutes: Int,
  public val seconds: Int,
  public val nanos: Int
) {
  // Only the four time parts are compared; namespace and id never affect equality or the hash.
  override fun equals(other: Any?): Boolean {
    return (other is TimeOfDay &&
      hours == other.hours &&
      minutes == other.minutes &&
      seconds == other.seconds &&
      nanos == other.nanos)
  }

  override fun hashCode(): Int {
    return Objects.hash(hours, minutes, seconds, nanos)
  }

  public companion object : SetFieldCompanion<Any?> {
    /**
     * Throws if value is null or not a TimeOfDay.
     */
    override fun setField(value: Any?): SetField<*> {
      return setField(value as TimeOfDay)
    }

    /**
     * Null passes through the cast; a non-TimeOfDay value throws.
     */
    override fun setNullableField(value: Any?): SetField<*> {
      return setNullableField(value as TimeOfDay?)
    }

    /** Constructs a {@link SetTimeOfDayField} for the given value */
    public fun setField(value: TimeOfDay): SetTimeOfDayField {
      return SetTimeOfDayField(value = value)
    }

    /** Constructs a {@link SetTimeOfDayNullableField} for the given value */
    public fun setNullableField(value: TimeOfDay?): SetTimeOfDayNullableField {
      return SetTimeOfDayNullableField(value = value)
    }

    /** Constructs a {@link SetTimeOfDayListField} for the given value */
    public fun setListField(value: List<TimeOfDay>): SetTimeOfDayListField {
      return SetTimeOfDayListField(value = value)
    }
  }
}
