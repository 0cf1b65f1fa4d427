/*
 * Holds a DayPattern to set that may be null, as a SetField with namespace and id strings.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

class SetDayPatternNullableField(
    val namespace: String = "",
    val id: String = "",
    override val `value`: DayPattern?,
) : SetField<DayPattern?> {
    /**
     * Two instances holding null compare equal, and namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is SetDayPatternNullableField && value == other.value

    /**
     * Objects.hash(null) yields 31, so every null-valued instance shares that hash.
     */
    override fun hashCode(): Int = Objects.hash(value)
}
