package com.google.android.appfunctions.schema.calendar.v1

import androidx.appfunctions.AppFunctionSerializable

import com.google.android.appfunctions.schema.types.v1.DateTime

import java.util.Objects

/**
 * Represents an object in a calendar for a particular period of time.
 *
 * @param id Unique identifier of the Event.
 * @param title Human-readable title of the event.
 * @param description Optional human-readable description text.
 * @param startDate DateTime for the start time of the event.
 * @param endDate DateTime for the end time of the event.
 * @param attendeeIds List of unique Person identifiers corresponding to the attendees.
 * @param allDay Optional Boolean indicating whether the event is an all day event.
 * @param location Optional human-readable place text.
 * @param recurrenceSchedule Recurrence rule for this event.
 * @param eventStatus Status of the event.
 * @param isReadOnly Boolean indicating whether the event can be modified or not.
 * @param isInPublicCalendar Boolean indicating whether the event is in a public calendar.
 * @param isOrganizer Boolean indicating whether the user is the organizer of the event.
 * @param selfAttendeeStatus Self response status of the event.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class Event(
    val id: String?,
    val title: String?,
    val description: String?,
    val startDate: DateTime?,
    val endDate: DateTime?,
    val attendeeIds: List<String>?,
    val allDay: Boolean?,
    val location: String?,
    val recurrenceSchedule: String?,
    val eventStatus: String?,
    val isReadOnly: Boolean?,
    val isInPublicCalendar: Boolean?,
    val isOrganizer: Boolean?,
    val selfAttendeeStatus: String?,
) {
    /**
     * All fourteen fields are compared, including id. Two events with identical content but
     * different ids are not equal. attendeeIds compares in order, and a null flag differs from
     * false.
     */
    override fun equals(other: Any?): Boolean {
        return other is Event &&
            id == other.id &&
            title == other.title &&
            description == other.description &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            attendeeIds == other.attendeeIds &&
            allDay == other.allDay &&
            location == other.location &&
            recurrenceSchedule == other.recurrenceSchedule &&
            eventStatus == other.eventStatus &&
            isReadOnly == other.isReadOnly &&
            isInPublicCalendar == other.isInPublicCalendar &&
            isOrganizer == other.isOrganizer &&
            selfAttendeeStatus == other.selfAttendeeStatus
    }

    /**
     * This must hash only fields that equals compares. Here both cover the same fourteen fields.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            id,
            title,
            description,
            startDate,
            endDate,
            attendeeIds,
            allDay,
            location,
            recurrenceSchedule,
            eventStatus,
            isReadOnly,
            isInPublicCalendar,
            isOrganizer,
            selfAttendeeStatus,
        )
    }

    /**
     * An empty companion lets extension functions be declared on Event.Companion.
     */
    companion object
}
