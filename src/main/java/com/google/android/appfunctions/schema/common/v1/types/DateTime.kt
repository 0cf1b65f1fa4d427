/*
 * Combines a time zone string, a Date and a TimeOfDay into one value compared by all three. Its
 * companion wraps DateTime values in Set fields.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

class DateTime(
  val namespace: String = "",
  val id: String = "",
  val timeZone: String,
  val date: Date,
  val timeOfDay: TimeOfDay,
) {
  /**
   * The date comparison uses Date.equals, so the nested date's namespace and id are ignored as
   * well.
   */
  override fun equals(other: Any?) =
    other is DateTime && timeZone == other.timeZone &&
      date == other.date &&
      timeOfDay == other.timeOfDay

  override fun hashCode(): Int {
    return Objects.hash(timeZone, date, timeOfDay)
  }

  companion object : SetFieldCompanion<DateTime> {
    override fun setField(value: DateTime) = SetDateTimeField(value = value)

    override fun setNullableField(value: DateTime?) = SetDateTimeNullableField(value = value)

    fun setListField(value: List<DateTime>) = SetDateTimeListField(value = value)
  }
}
