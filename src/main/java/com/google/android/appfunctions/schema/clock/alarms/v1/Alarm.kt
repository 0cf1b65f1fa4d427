package com.google.android.appfunctions.schema.clock.alarms.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.TimeOfDay
import java.util.Objects

/**
 * An individual alarm object with all its properties.
 *
 * @param dayPattern Pattern for when the alarm is set to go off
 * @param time Time for which the alarm is set
 * @param alarmId Unique identifier of the alarm
 * @param label Custom text label associated with an alarm
 * @param alarmStatus ON or OFF status of this alarm
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
public class Alarm(
  val dayPattern: DayPattern,
  val time: TimeOfDay,
  val alarmId: String,
  val label: String,
  val alarmStatus: String,
) {
  /**
   * Compares all five fields. The class is final, so the is-check rejects null and every other
   * type.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Alarm) return false
    return alarmId == other.alarmId &&
      label == other.label &&
      time == other.time &&
      alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern
  }

  /**
   * Hashes exactly the fields equals compares, so equal alarms produce equal hash codes.
   */
  override fun hashCode(): Int = Objects.hash(alarmId, label, time, alarmStatus, dayPattern)

  public companion object
}
