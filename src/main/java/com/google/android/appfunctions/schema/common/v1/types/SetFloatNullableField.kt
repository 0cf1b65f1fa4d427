package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Wraps a nullable Float with namespace and id tags as a SetField. Only the value decides equality
 * and hashing, and two nulls are equal.
 */
public class SetFloatNullableField : SetField<Float?> {
    public val namespace: String
    public val id: String
    public override val value: Float?

    public constructor(namespace: String = "", id: String = "", value: Float?) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetFloatNullableField && value == other.value
    }

    /**
     * A null value hashes to 31, because Objects.hash receives a one-element array that holds
     * null.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
