package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Wraps a Float with namespace and id tags as a SetField. Equality and hashing use only the value,
 * so the tags are ignored.
 */
public class SetFloatField : SetField<Float> {
    public val namespace: String
    public val id: String
    public override val value: Float

    public constructor(namespace: String = "", id: String = "", value: Float) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetFloatField && value == other.value
    }

    /**
     * The boxed Float's hash is added to 31. For example, 1.0f has bit hash 1065353216, so the
     * result is 1065353247.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
