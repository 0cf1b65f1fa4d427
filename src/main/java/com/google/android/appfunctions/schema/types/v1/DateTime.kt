package com.google.android.appfunctions.schema.types.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Describes a date and a time.
 *
 * @param timeZone IANA time zone, e.g.
 * "America/Los_Angeles", which identifies the time zone used for expressing date and time.
 * @param date Date of the date time.
 * @param timeOfDay Time of day, relative to the time zone.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class DateTime(val timeZone: String, val date: Date, val timeOfDay: TimeOfDay) {
    /**
     * timeZone is compared as a plain string with no normalization, so the same instant in two
     * different zones is unequal.
     */
    override fun equals(other: Any?): Boolean =
        other is DateTime &&
            timeZone == other.timeZone &&
            date == other.date &&
            timeOfDay == other.timeOfDay

    override fun hashCode(): Int = Objects.hash(timeZone, date, timeOfDay)
}
