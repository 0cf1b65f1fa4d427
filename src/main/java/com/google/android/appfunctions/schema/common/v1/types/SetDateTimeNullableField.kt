package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Wraps a nullable DateTime with namespace and id tags as a SetField. Only the value decides
 * equality and hashing, and two null values are equal to each other.
 */
public class SetDateTimeNullableField : SetField<DateTime?> {
    public val namespace: String
    public val id: String
    public override val value: DateTime?

    public constructor(namespace: String = "", id: String = "", value: DateTime?) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetDateTimeNullableField && value == other.value
    }

    /**
     * A null value hashes to 31, because Objects.hash receives a one-element array that holds
     * null.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
