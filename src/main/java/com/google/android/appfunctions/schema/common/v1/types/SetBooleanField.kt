/*
 * Wraps a Boolean with namespace and id tags as a SetField. Equality and hashing use only the
 * value, so the tags never tell two instances apart.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

public class SetBooleanField : SetField<Boolean> {
    public val namespace: String
    public val id: String
    public override val value: Boolean

    public constructor(namespace: String = "", id: String = "", value: Boolean) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetBooleanField && value == other.value
    }

    /**
     * Objects.hash boxes the value into a one-element array, so true hashes to 31 + 1231 = 1262.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
