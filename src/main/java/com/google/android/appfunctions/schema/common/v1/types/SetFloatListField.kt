package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Wraps a list of Floats with namespace and id tags. Equality ignores the tags and compares the
 * lists element by element, with order counted.
 */
public class SetFloatListField : SetField<List<Float>> {
    public val namespace: String
    public val id: String
    public override val value: List<Float>

    public constructor(namespace: String = "", id: String = "", value: List<Float>) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetFloatListField && value == other.value
    }

    /**
     * The hash comes from the list's hashCode plus 31, which keeps it consistent with equals. An
     * empty list hashes to 32.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
