package com.google.android.appfunctions.schema.types.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Describes a range of time of days.
 *
 * @param startTime Start time of the range.
 * @param endTime End time of the range.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class TimeOfDayRange(val startTime: TimeOfDay, val endTime: TimeOfDay) {
    /**
     * Nothing checks that startTime precedes endTime. A reversed range is kept and is unequal to
     * the forward one.
     */
    override fun equals(other: Any?): Boolean =
        other is TimeOfDayRange && startTime == other.startTime && endTime == other.endTime

    override fun hashCode(): Int = Objects.hash(startTime, endTime)
}
