/*
 * Wraps a DateTime with namespace and id tags as a SetField. Equality and hashing rest entirely on
 * DateTime's own equals and hashCode, and the tags are left out.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

public class SetDateTimeField : SetField<DateTime> {
    public val namespace: String
    public val id: String
    public override val value: DateTime

    public constructor(namespace: String = "", id: String = "", value: DateTime) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetDateTimeField && value == other.value
    }

    /**
     * The result is 31 plus the DateTime's hashCode, so it changes only when the value's hash
     * changes.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
