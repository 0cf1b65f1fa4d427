package com.google.android.appfunctions.schema.clock.alarms.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.Date
import java.util.Objects

/**
 * An alarm pattern to indicate which days it will trigger on.
 *
 * @param date Date the alarm occurs at.
 * @param recurrencePattern Pattern for whether the alarm is recurring.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class DayPattern(
    val date: Date,
    val recurrencePattern: String,
) {
    /**
     * Equal only when both the date and the recurrence pattern match. The pattern string
     * comparison is case-sensitive.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DayPattern) return false
        return date == other.date && recurrencePattern == other.recurrencePattern
    }

    /**
     * Uses the same two fields as equals.
     */
    override fun hashCode(): Int = Objects.hash(date, recurrencePattern)
}
