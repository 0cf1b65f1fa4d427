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
     * Equality uses List equality on value alone; namespace and id are ignored when comparing two
     * instances.
     */
    public override fun equals(other: Any?): Boolean {
        return other is SetByteArrayListField && value == other.value
    }

    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
