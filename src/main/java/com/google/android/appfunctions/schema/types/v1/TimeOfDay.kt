package com.google.android.appfunctions.schema.types.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Describes a relative time-of-day.
 *
 * @param hours Hours of day in 24 hour format.
 * @param minutes Minutes of hour of day.
 * @param seconds Seconds of minutes of the time.
 * @param nanos Fractions of seconds in nanoseconds.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class TimeOfDay(val hours: Int, val minutes: Int, val seconds: Int, val nanos: Int) {
    /**
     * Values are not normalized. For example, seconds = 60 is not equal to the next minute with
     * seconds = 0.
     */
    override fun equals(other: Any?): Boolean =
        other is TimeOfDay &&
            hours == other.hours &&
            minutes == other.minutes &&
            seconds == other.seconds &&
            nanos == other.nanos

    override fun hashCode(): Int = Objects.hash(hours, minutes, seconds, nanos)
}
