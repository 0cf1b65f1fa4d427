package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Wraps a nullable Double with namespace and id tags as a SetField. Equality and hashing use only
 * the value, and two nulls compare equal.
 */
public class SetDoubleNullableField : SetField<Double?> {
    public val namespace: String
    public val id: String
    public override val value: Double?

    public constructor(namespace: String = "", id: String = "", value: Double?) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetDoubleNullableField && value == other.value
    }

    /**
     * A null value hashes to 31, because Objects.hash receives a one-element array that holds
     * null.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
