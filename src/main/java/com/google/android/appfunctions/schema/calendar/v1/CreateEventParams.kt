package com.google.android.appfunctions.schema.calendar.v1

import androidx.appfunctions.AppFunctionSerializable

import com.google.android.appfunctions.schema.types.v1.DateTime

import java.util.Objects

/**
 * Input parameters for createEvent.
 *
 * @param title Human-readable title of the event.
 * @param description Optional human-readable description text.
 * @param startDate DateTime for the start time of the event.
 * @param endDate DateTime for the end time of the event.
 * @param attendeeIds List of unique Person identifiers corresponding to the attendees.
 * @param allDay Optional Boolean indicating whether the event is an all day event.
 * @param location Optional human-readable place text.
 * @param recurrenceSchedule Recurrence rule for this event.
 * @param eventStatus Status of the event.
 * @param externalId Unique identifier of the Event from another source.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class CreateEventParams(
    val title: String?,
    val description: String?,
    val startDate: DateTime?,
    val endDate: DateTime?,
    val attendeeIds: List<String>?,
    val allDay: Boolean?,
    val location: String?,
    val recurrenceSchedule: String?,
    val eventStatus: String?,
    val externalId: String?,
) {
    /**
     * Equal only when all ten fields match. attendeeIds is compared as a list, element by element
     * and in order, so the same ids in another order are not equal. A null allDay differs from
     * false.
     */
    override fun equals(other: Any?): Boolean {
        return other is CreateEventParams &&
            title == other.title &&
            description == other.description &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            attendeeIds == other.attendeeIds &&
            allDay == other.allDay &&
            location == other.location &&
            recurrenceSchedule == other.recurrenceSchedule &&
            eventStatus == other.eventStatus &&
            externalId == other.externalId
    }

    /**
     * Any field hashed here must also be compared in equals, or equal params could get different
     * hash codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            title,
            description,
            startDate,
            endDate,
            attendeeIds,
            allDay,
            location,
            recurrenceSchedule,
            eventStatus,
            externalId,
        )
    }
}
