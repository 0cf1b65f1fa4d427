/*
 * Wraps a list of Booleans with namespace and id tags as a SetField. Equality ignores the tags and
 * compares the lists element by element, with order counted.
 */
package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

public class SetBooleanListField : SetField<List<Boolean>> {
    public val namespace: String
    public val id: String
    public override val value: List<Boolean>

    public constructor(namespace: String = "", id: String = "", value: List<Boolean>) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetBooleanListField && value == other.value
    }

    /**
     * The hash is built from the list's own hashCode, which keeps it consistent with equals. An
     * empty list hashes to 31 + 1 = 32.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
