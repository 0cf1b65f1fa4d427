package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Wraps a list of Ints with namespace and id tags. Two instances are equal when their lists hold
 * the same Ints in the same order.
 */
public class SetIntListField : SetField<List<Int>> {
    public val namespace: String
    public val id: String
    public override val value: List<Int>

    public constructor(namespace: String = "", id: String = "", value: List<Int>) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetIntListField && value == other.value
    }

    /**
     * The hash is built from the list's hashCode. For example, [1, 2] gives a list hash of 31 × 32
     * + 2 = 994, and the result is 994 + 31 = 1025.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
