package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/**
 * maxCount is the only required field; everything else may be left at its default.
 */
class FindEventsParams(
  val namespace: String = "",
  val id: String = "",

  /** The lower bound of the search window. */
  val startDate: DateTime? = null,
  /** The upper bound of the search window. */
  val endDate: DateTime? = null,
  /** The name or description to search on. */
  val query: String? = null,
  /** The attendee ids to filter by. */
  val attendeeIds: List<String> = emptyList(),
  /** The maximum number of events to return. */
  val maxCount: Int,
  /** Defines the order of the resulting list. */
  val orderBy: String? = null,
) {
  /**
   * Ignores namespace and id; attendeeIds compare in order, and a null bound differs from any set
   * bound.
   */
  override fun equals(other: Any?) : Boolean {
      if (other is FindEventsParams) {
          if (startDate != other.startDate) return false
          if (endDate != other.endDate) return false
          if (query != other.query) return false
          if (attendeeIds != other.attendeeIds) return false
          if (maxCount != other.maxCount) return false
          if (orderBy != other.orderBy) return false
          return true;
      }
      return false;
  }

  override fun hashCode(): Int {
      return Objects.hash(startDate, endDate, query, attendeeIds, maxCount, orderBy)
  }
}
