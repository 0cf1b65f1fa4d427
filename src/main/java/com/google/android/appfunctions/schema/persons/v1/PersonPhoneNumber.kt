package com.google.android.appfunctions.schema.persons.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Represents a telephone number for a person.
 * @property phoneNumber The telephone number of this person.
 * @property type The type of phone number. You may specify standard (e.g. "WORK") or custom (e.g. a
 *   team name) values.
 * @property customType The custom type of phone number, if the type is a custom one.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class PersonPhoneNumber(
    val phoneNumber: String,
    val type: String?,
    val customType: String?
) {
    /**
     * The number must match exactly, and so must both type and customType; the same number with a
     * different label is a different entry.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PersonPhoneNumber) return false
        return phoneNumber == other.phoneNumber && type == other.type && customType == other.customType
    }

    /**
     * Keep this field list identical to the one in equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(phoneNumber, type, customType)
    }

    companion object
}
