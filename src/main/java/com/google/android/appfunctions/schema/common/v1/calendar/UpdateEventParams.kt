package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.schema.common.v1.types.SetBooleanField
import com.google.android.appfunctions.schema.common.v1.types.SetDateTimeField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField

import java.util.Objects

/**
 * eventId is required; every other field is an optional wrapper that is null unless the caller
 * supplies it.
 */
class UpdateEventParams(
  val namespace: String = "",
  val id: String = "",

  /** The identifier for the calendar event to be edited. */
  val eventId: String,
  /** The title of the event. */
  val title: SetStringField? = null,
  /** The description of the event. */
  val description: SetStringNullableField? = null,
  /** Start time of the event. */
  val startDate: SetDateTimeField? = null,
  /** End time of the event. */
  val endDate: SetDateTimeField? = null,
  /** The ids of the attendees. */
  val attendeeIds: SetStringListField? = null,
  /** Whether this is an all-day event. This is optional and defaults to null.  */
  val allDay: SetBooleanField? = null,
  /** The location of the event. */
  val location: SetStringNullableField? = null,
  /** The recurrence schedule of the event. */
  val recurrenceSchedule: SetStringNullableField? = null,
  /** The status of the event. */
  val eventStatus: SetStringField? = null,
) {
  /**
   * eventId takes part in equality while namespace and id do not. A null wrapper differs from any
   * supplied wrapper, so params omitting a field never equal params setting it.
   */
  override fun equals(other: Any?) : Boolean {
      if (other is UpdateEventParams) {
          if (eventId != other.eventId) return false
          if (title != other.title) return false
          if (description != other.description) return false
          if (startDate != other.startDate) return false
          if (endDate != other.endDate) return false
          if (attendeeIds != other.attendeeIds) return false
          if (allDay != other.allDay) return false
          if (location != other.location) return false
          if (recurrenceSchedule != other.recurrenceSchedule) return false
          if (eventStatus != other.eventStatus) return false
          return true;
      }
      return false;
  }

  /**
   * Hashes the same ten fields equals compares; keep both lists in step when adding a field.
   */
  override fun hashCode(): Int {
      return Objects.hash(eventId, title, description, startDate, endDate, attendeeIds, allDay, location, recurrenceSchedule, eventStatus)
  }
}
