package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Wraps a Double with namespace and id tags as a SetField. Equality and hashing use only the
 * numeric value and never the tags.
 */
public class SetDoubleField : SetField<Double> {
    public val namespace: String
    public val id: String
    public override val value: Double

    public constructor(namespace: String = "", id: String = "", value: Double) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetDoubleField && value == other.value
    }

    /**
     * The boxed Double's hash is added to 31. For example, 1.0 has bit hash 1072693248, so the
     * result is 1072693279.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
