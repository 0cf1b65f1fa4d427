/*
 * Query filters for FindTimers: an optional label, state and sort string, plus a required
 * maxCount.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import java.util.Objects

class FindTimersParams(
    val namespace: String = "",
    val id: String = "",
    val label: String? = null,
    val timerState: String? = null,
    val maxCount: Int,
    val sortingOrder: String? = null,
) {
  /**
   * Equality and hashing cover label, timerState, maxCount and sortingOrder, never namespace or
   * id.
   */
  override fun equals(other: Any?): Boolean = other is FindTimersParams && label == other.label &&
      timerState == other.timerState && maxCount == other.maxCount && sortingOrder ==
      other.sortingOrder

  override fun hashCode(): Int = Objects.hash(label, timerState, maxCount, sortingOrder)
}
