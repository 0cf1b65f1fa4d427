/*
 * Alarm record returned by the clock interfaces, pairing a required id and TimeOfDay with an
 * optional label, status string and DayPattern.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.TimeOfDay
import java.util.Objects

class Alarm(
    val namespace: String = "",
    val id: String,
    val label: String? = null,
    val time: TimeOfDay,
    val alarmStatus: String? = null,
    val dayPattern: DayPattern? = null,
) {
  /**
   * Equality covers every field except namespace, and hashCode hashes the same five fields, so
   * equal alarms always hash alike.
   */
  override fun equals(other: Any?): Boolean = other is Alarm && id == other.id &&
      label == other.label && time == other.time && alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern

  override fun hashCode(): Int = Objects.hash(id, label, time, alarmStatus, dayPattern)
}
