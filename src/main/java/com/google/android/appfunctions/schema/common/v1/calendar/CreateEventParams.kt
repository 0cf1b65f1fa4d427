package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/**
 * title, startDate and endDate have no defaults and must be given; every other field may be
 * omitted.
 */
class CreateEventParams(
  val namespace: String = "",
  val id: String = "",

  /** The title of the event. */
  val title: String,
  /** The description of the event. */
  val description: String? = null,
  /** Start time of the event. */
  val startDate: DateTime,
  /** End time of the event. */
  val endDate: DateTime,
  /** The ids of the attendees to add. This is optional and defaults to an empty list.  */
  val attendeeIds: List<String> = emptyList(),
  /** Whether to create this as an all-day event. This is optional and defaults to null.  */
  val allDay: Boolean? = null,
  /** The location of the event. */
  val location: String? = null,
  /** The recurrence schedule of the event. */
  val recurrenceSchedule: String? = null,
  /** The status of the event. */
  val eventStatus: String? = null,
  /** The external id of the event. */
  val externalId: String? = null,
) {
  /**
   * namespace and id take no part in equality; attendeeIds compare element by element in order, so
   * the same attendees listed differently are unequal.
   */
  override fun equals(other: Any?) : Boolean {
      if (other is CreateEventParams) {
          if (title != other.title) return false
          if (description != other.description) return false
          if (startDate != other.startDate) return false
          if (endDate != other.endDate) return false
          if (attendeeIds != other.attendeeIds) return false
          if (allDay != other.allDay) return false
          if (location != other.location) return false
          if (recurrenceSchedule != other.recurrenceSchedule) return false
          if (eventStatus != other.eventStatus) return false
          if (externalId != other.externalId) return false
          return true;
      }
      return false;
  }

  /**
   * Hashes exactly the fields equals compares, so equal params share a hash.
   */
  override fun hashCode(): Int {
      return Objects.hash(title, description, startDate, endDate, attendeeIds, allDay, location, recurrenceSchedule, eventStatus, externalId)
  }
}
