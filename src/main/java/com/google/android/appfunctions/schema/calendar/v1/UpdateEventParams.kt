package com.google.android.appfunctions.schema.calendar.v1

import androidx.appfunctions.AppFunctionSerializable

import com.google.android.appfunctions.schema.types.v1.SetField

import java.util.Objects

/**
 * Input parameters for updateEvent.
 *
 * @param eventId Unique identifier of the event.
 * @param title Optional, a human-readable title for the updated event.
 * @param description Optional, a human-readable description text for the updated event.
 * @param startDate Optional, new start DateTime for the updated event.
 * @param endDate Optional, new end DateTime for the updated event.
 * @param attendeeIds Optional, list of unique Person identifiers for the updated event.
 * @param allDay Optional, new Boolean indicating whether the event is an all day event.
 * @param location Optional, a human-readable place text of the updated event.
 * @param recurrenceSchedule Optional, recurrence rule of the updated event.
 * @param eventStatus Optional, status of the updated event.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class UpdateEventParams(
    val eventId: String?,
    val title: SetField<*>?,
    val description: SetField<*>?,
    val startDate: SetField<*>?,
    val endDate: SetField<*>?,
    val attendeeIds: SetField<*>?,
    val allDay: SetField<*>?,
    val location: SetField<*>?,
    val recurrenceSchedule: SetField<*>?,
    val eventStatus: SetField<*>?,
) {
    /**
     * All fields except eventId are SetField?, and a null field never equals a non-null SetField.
     * The same eventId with any differing field gives different params.
     */
    override fun equals(other: Any?): Boolean {
        return other is UpdateEventParams &&
            eventId == other.eventId &&
            title == other.title &&
            description == other.description &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            attendeeIds == other.attendeeIds &&
            allDay == other.allDay &&
            location == other.location &&
            recurrenceSchedule == other.recurrenceSchedule &&
            eventStatus == other.eventStatus
    }

    /**
     * Same ten fields as equals, so equal params give equal hash codes. Any field hashed here must
     * also be compared in equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            eventId,
            title,
            description,
            startDate,
            endDate,
            attendeeIds,
            allDay,
            location,
            recurrenceSchedule,
            eventStatus,
        )
    }
}
