/*
 * Query filters for FindAlarms: an optional DateTime window, label, status, DayPattern and sort
 * string, plus a required maxCount.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

class FindAlarmsParams(
    val namespace: String = "",
    val id: String = "",
    val startTime: DateTime? = null,
    val endTime: DateTime? = null,
    val label: String? = null,
    val alarmStatus: String? = null,
    val dayPattern: DayPattern? = null,
    val maxCount: Int,
    val sortingOrder: String? = null,
) {
  /**
   * Seven fields take part in equality and hashing, maxCount included; namespace and id are
   * ignored, so two queries with the same filters but different ids are equal.
   */
  override fun equals(other: Any?): Boolean = other is FindAlarmsParams && startTime == other.startTime &&
      endTime == other.endTime && label == other.label && alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern && maxCount == other.maxCount && sortingOrder ==
      other.sortingOrder

  override fun hashCode(): Int = Objects.hash(startTime, endTime, label, alarmStatus,
      dayPattern, maxCount, sortingOrder)
}
