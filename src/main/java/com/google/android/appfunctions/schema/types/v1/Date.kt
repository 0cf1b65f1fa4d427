package com.google.android.appfunctions.schema.types.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Describes a calendar date.
 *
 * @param year Year of the date.
 * @param month Month of a year.
 * @param day Day of a month.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class Date(val year: Int, val month: Int, val day: Int) {
    /**
     * No range check is applied, so month 13 or day 0 is kept and compared as given.
     */
    override fun equals(other: Any?): Boolean =
        other is Date && year == other.year && month == other.month && day == other.day

    override fun hashCode(): Int = Objects.hash(year, month, day)
}
