/*
 * Holds a list of DayPattern values to set, as a SetField that also carries namespace and id
 * strings.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

class SetDayPatternListField(
    val namespace: String = "",
    val id: String = "",
    override val `value`: List<DayPattern>,
) : SetField<List<DayPattern>> {
    /**
     * List equality is element by element and in order, and namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is SetDayPatternListField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
