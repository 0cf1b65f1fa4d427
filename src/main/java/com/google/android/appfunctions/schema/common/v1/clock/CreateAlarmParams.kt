/*
 * Input for CreateAlarm and CreateAlarms, mirroring Alarm's fields plus an optional externalId;
 * time is the only field without a default.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.TimeOfDay
import java.util.Objects

class CreateAlarmParams(
    val namespace: String = "",
    val id: String = "",
    val label: String? = null,
    val time: TimeOfDay,
    val alarmStatus: String? = null,
    val dayPattern: DayPattern? = null,
    val externalId: String? = null,
) {
  /**
   * Equality and hashing use label, time, alarmStatus, dayPattern and externalId; namespace and id
   * are left out, so params differing only by id are equal.
   */
  override fun equals(other: Any?): Boolean = other is CreateAlarmParams && label == other.label &&
      time == other.time && alarmStatus == other.alarmStatus && dayPattern == other.dayPattern &&
      externalId == other.externalId

  override fun hashCode(): Int = Objects.hash(label, time, alarmStatus, dayPattern,
      externalId)
}
