package com.google.android.appfunctions.schema.clock.timers.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Parameters used to find timers.
 *
 * @param label Defines the target label to search for.
 * @param timerState Filter timers by state.
 * @param maxCount Maximum number of timers to return.
 * @param sortingOrder Order of sorting (ascending or descending).
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class FindTimersParams(
  val label: String,
  val timerState: String,
  val maxCount: Int,
  val sortingOrder: String,
) {
  /**
   * Equal only when label, state, limit and sort order all match. Null or another type gives
   * false.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is FindTimersParams) return false
    return label == other.label &&
      timerState == other.timerState &&
      maxCount == other.maxCount &&
      sortingOrder == other.sortingOrder
  }

  /**
   * Same four fields as equals, so equal queries hash alike.
   */
  override fun hashCode(): Int = Objects.hash(label, timerState, maxCount, sortingOrder)

  companion object
}
