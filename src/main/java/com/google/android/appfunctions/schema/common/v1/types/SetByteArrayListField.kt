package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

public class SetByteArrayListField : SetField<List<ByteArray>> {
    public val namespace: String
    public val id: String
    public override val value: List<ByteArray>

    public constructor(namespace: String = "", id: String = "", value: List<ByteArray>) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    /**
     * Equality compares the byte arrays in value element by element by content; namespace and id
     * are ignored when comparing two instances.
     */
    public override fun equals(other: Any?): Boolean {
        return other is SetByteArrayListField &&
            value.size == other.value.size &&
            value.zip(other.value).all { (a, b) -> a.contentEquals(b) }
    }

    public override fun hashCode(): Int {
        return Objects.hash(value.map { it.contentHashCode() })
    }
}
