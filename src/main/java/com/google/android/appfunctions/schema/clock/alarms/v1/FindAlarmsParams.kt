package com.google.android.appfunctions.schema.clock.alarms.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/**
 * Parameters used to find an alarm or multiple alarms based on search criteria
 *
 * @param startTime Defines the lower bound of the time range to look for alarms in.
 * @param endTime Defines the upper bound of the time range to look for alarms in.
 * @param label Defines the target label to search for.
 * @param alarmStatus Defines the target alarm status to search for.
 * @param dayPattern Defines the target day pattern to search for.
 * @param maxCount Maximum number of alarms to return.
 * @param sortingOrder Order (ascending or descending) the alarms should be sorted in.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class FindAlarmsParams(
  val startTime: DateTime,
  val endTime: DateTime,
  val label: String,
  val alarmStatus: String,
  val dayPattern: DayPattern,
  val maxCount: Int,
  val sortingOrder: String,
) {
  /**
   * All seven criteria take part, so queries that differ only in maxCount or sortingOrder are
   * distinct.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is FindAlarmsParams) return false
    return startTime == other.startTime &&
      endTime == other.endTime &&
      label == other.label &&
      alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern &&
      maxCount == other.maxCount &&
      sortingOrder == other.sortingOrder
  }

  /**
   * Objects.hash boxes maxCount into an Integer. The field list mirrors equals, so equal queries
   * hash alike.
   */
  override fun hashCode(): Int =
    Objects.hash(startTime, endTime, label, alarmStatus, dayPattern, maxCount, sortingOrder)

  /**
   * The empty companion gives callers a receiver for extension functions on
   * FindAlarmsParams.Companion.
   */
  companion object
}
