/*
 * Wraps an optional value that may be null, and compares and hashes two wrappers by that value
 * alone, so the type argument plays no part.
 */
package com.google.android.appfunctions.schema.types.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** A field that can be set to a specific value. */
@AppFunctionSerializable(isDescribedByKDoc = true)
class SetField<T>(val value: T?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SetField<*>) {
            return false
        }
        // Since only the values are compared, SetField<String>(null) equals SetField<Int>(null).
        return value == other.value
    }

    override fun hashCode(): Int = Objects.hash(value)

    override fun toString(): String = "SetField(value=$value)"
}
