package com.google.android.appfunctions.schema.clock.alarms.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.SetField
import java.util.Objects

/**
 * Parameters used to update an alarm at any time after its creation.
 *
 * @param alarmId Unique identifier for the alarm to be modified.
 * @param label Custom text label for the alarm
 * @param time Time for which the alarm is set
 * @param alarmStatus ON or OFF status of this alarm
 * @param dayPattern Pattern for when the alarm is set to go off
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
public class UpdateAlarmParams(
  val alarmId: String,
  val label: SetField<*>,
  val time: SetField<*>,
  val alarmStatus: SetField<*>,
  val dayPattern: SetField<*>,
) {
  /**
   * alarmId names the target. The four SetField wrappers are compared through their own equals, so
   * two updates match only when every wrapper matches.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is UpdateAlarmParams) return false
    return alarmId == other.alarmId &&
      label == other.label &&
      time == other.time &&
      alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern
  }

  /**
   * Keeps the same five fields as equals.
   */
  override fun hashCode(): Int = Objects.hash(alarmId, label, time, alarmStatus, dayPattern)
}
