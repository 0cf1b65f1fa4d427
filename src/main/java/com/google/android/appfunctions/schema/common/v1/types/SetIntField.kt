package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Wraps an Int with namespace and id tags as a SetField. Equality and hashing depend only on the
 * value and never on the tags.
 */
public class SetIntField : SetField<Int> {
    public val namespace: String
    public val id: String
    public override val value: Int

    public constructor(namespace: String = "", id: String = "", value: Int) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetIntField && value == other.value
    }

    /**
     * Objects.hash adds 31 to the Int itself, so a value of 5 hashes to 36.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
