package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/**
 * Wraps a list of Doubles with namespace and id tags. Equality ignores the tags and compares the
 * lists element by element, in order.
 */
public class SetDoubleListField : SetField<List<Double>> {
    public val namespace: String
    public val id: String
    public override val value: List<Double>

    public constructor(namespace: String = "", id: String = "", value: List<Double>) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetDoubleListField && value == other.value
    }

    /**
     * The hash is built from the list's hashCode, which keeps it consistent with equals. An empty
     * list hashes to 32.
     */
    public override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
