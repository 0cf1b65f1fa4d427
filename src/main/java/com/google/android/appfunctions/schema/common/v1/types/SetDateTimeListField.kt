/*
 * Wraps a list of DateTimes with namespace and id tags. Two instances are equal when their lists
 * hold equal DateTimes in the same order, whatever their tags.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

public class SetDateTimeListField : SetField<List<DateTime>> {
    public val namespace: String
    public val id: String
    public override val value: List<DateTime>

    public constructor(namespace: String = "", id: String = "", value: List<DateTime>) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetDateTimeListField && value == other.value
    }

    /**
     * Objects.hash adds 31 to the list's hash, so an empty list gives 32.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
