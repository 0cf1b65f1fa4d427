/*
 * Wraps a nullable Boolean with namespace and id tags as a SetField. Equality and hashing depend
 * only on the value, so two instances holding null are equal.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

public class SetBooleanNullableField : SetField<Boolean?> {
    public val namespace: String
    public val id: String
    public override val value: Boolean?

    public constructor(namespace: String = "", id: String = "", value: Boolean?) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetBooleanNullableField && value == other.value
    }

    /**
     * A null value hashes to 31, because Objects.hash receives a one-element array that holds
     * null.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
