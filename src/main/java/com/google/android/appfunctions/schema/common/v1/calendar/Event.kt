package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/**
 * Unlike the params classes, id has no default and must be supplied.
 */
class Event(
  val namespace: String = "",
  val id: String,

  /** The title of the event. */
  val title: String,
  /** The description of the event. */
  val description: String? = null,
  /** Start time of the event. */
  val startDate: DateTime,
  /** End time of the event. */
  val endDate: DateTime,
  /** The ids of the attendees. This is optional and defaults to an empty list.  */
  val attendeeIds: List<String> = emptyList(),
  /** Whether this is an all-day event. This is optional and defaults to null.  */
  val allDay: Boolean? = null,
  /** The location of the event. */
  val location: String? = null,
  /** The recurrence schedule of the event. */
  val recurrenceSchedule: String? = null,
  /** The status of the event. */
  val eventStatus: String? = null,
  /** Whether the event is read-only. */
  val isReadOnly: Boolean? = null,
  /** Whether the event is in a public calendar. */
  val isInPublicCalendar: Boolean? = null,
  /** Whether the user is the organizer of the event. */
  val isOrganizer: Boolean? = null,
  /** The user's response to the event invite. */
  val selfAttendeeStatus: String? = null,
) {
  /**
   * id takes part in equality but namespace does not, and attendeeIds compare in order. Nullable
   * flags are three-valued: null differs from false, so an unknown isReadOnly never equals an
   * explicit false.
   */
  override fun equals(other: Any?) : Boolean {
      if (other is Event) {
          if (id != other.id) return false
          if (title != other.title) return false
          if (description != other.description) return false
          if (startDate != other.startDate) return false
          if (endDate != other.endDate) return false
          if (attendeeIds != other.attendeeIds) return false
          if (allDay != other.allDay) return false
          if (location != other.location) return false
          if (recurrenceSchedule != other.recurrenceSchedule) return false
          if (eventStatus != other.eventStatus) return false
          if (isReadOnly != other.isReadOnly) return false
          if (isInPublicCalendar != other.isInPublicCalendar) return false
          if (isOrganizer != other.isOrganizer) return false
          if (selfAttendeeStatus != other.selfAttendeeStatus) return false
          return true;
      }
      return false;
  }

  /**
   * Hashes the same fourteen fields equals checks; adding a field to one means adding it to the
   * other.
   */
  override fun hashCode(): Int {
      return Objects.hash(id, title, description, startDate, endDate, attendeeIds, allDay, location, recurrenceSchedule, eventStatus, isReadOnly, isInPublicCalendar, isOrganizer, selfAttendeeStatus)
  }
}
