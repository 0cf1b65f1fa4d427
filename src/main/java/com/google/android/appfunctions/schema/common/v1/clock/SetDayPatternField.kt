/*
 * Holds a DayPattern to set, as a SetField that also carries namespace and id strings.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

class SetDayPatternField(
    val namespace: String = "",
    val id: String = "",
    override val `value`: DayPattern,
) : SetField<DayPattern> {
    /**
     * Two instances with different namespace or id but an equal value compare equal.
     */
    override fun equals(other: Any?): Boolean = other is SetDayPatternField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
