/*
 * Describes when an alarm repeats, by an optional Date or recurrence string, and its companion
 * wraps values in set-field objects.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.Date
import com.google.android.appfunctions.schema.common.v1.types.SetFieldCompanion
import java.util.Objects

class DayPattern(
    val namespace: String = "",
    val id: String = "",
    val date: Date? = null,
    val recurrencePattern: String? = null,
) {
  /**
   * Equality and hashing use only date and recurrencePattern, so namespace and id never affect a
   * match.
   */
  override fun equals(other: Any?): Boolean = other is DayPattern && date == other.date &&
      recurrencePattern == other.recurrencePattern

  override fun hashCode(): Int = Objects.hash(date, recurrencePattern)

  /**
   * Because the companion implements SetFieldCompanion, DayPattern.setField(x) can be called on
   * the type name itself.
   */
  companion object : SetFieldCompanion<DayPattern> {
    override fun setField(value: DayPattern): SetDayPatternField = SetDayPatternField(value = value)

    override fun setNullableField(value: DayPattern?): SetDayPatternNullableField =
        SetDayPatternNullableField(value = value)

    // Carries no override, so this list variant is an extra member beyond the SetFieldCompanion
    // contract.
    fun setListField(value: List<DayPattern>): SetDayPatternListField =
        SetDayPatternListField(value = value)
  }
}
