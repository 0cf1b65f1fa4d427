/*
 * Wraps a nullable byte array with namespace and id tags. Equality compares the array contents,
 * treats two nulls as equal and ignores the tags.
 */
package com.google.android.appfunctions.schema.common.v1.types

public class SetByteArrayNullableField : SetField<ByteArray?> {
    public val namespace: String
    public val id: String
    public override val value: ByteArray?

    public constructor(namespace: String = "", id: String = "", value: ByteArray?) {
        this.namespace = namespace
        this.id = id
        this.value = value
    }

    public override fun equals(other: Any?): Boolean {
        return other is SetByteArrayNullableField && value.contentEquals(other.value)
    }

    public override fun hashCode(): Int {
        // A null value hashes to 0. A non-null array hashes by its contents, which matches the
        // content comparison in equals.
        return (value?.contentHashCode() ?: 0)
    }
}
