/*
 * Wraps a byte array with namespace and id tags. Instances compare by the array's contents, not by
 * its identity, and the tags are ignored.
 */
package com.google.android.appfunctions.schema.common.v1.types

public class SetByteArrayField : SetField<ByteArray> {
    public val namespace: String
    public val id: String
    public override val value: ByteArray

    public constructor(namespace: String = "", id: String = "", value: ByteArray) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        // The array is kept by reference, so changing its bytes later changes both this result and
        // the hash.
        return other is SetByteArrayField && value.contentEquals(other.value)
    }

    public override fun hashCode(): Int {
        // contentHashCode pairs with contentEquals, so arrays with the same bytes give the same
        // hash.
        return value.contentHashCode()
    }
}
