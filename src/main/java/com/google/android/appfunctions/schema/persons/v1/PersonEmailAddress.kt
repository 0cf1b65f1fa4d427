package com.google.android.appfunctions.schema.persons.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Represents an email address for a person.
 *
 * @property emailAddress The email address of this person.
 * @property type The type of email address. You may specify standard (e.g. "WORK") or custom (e.g.
 *   a team name) values.
 * @property customType The custom type of email address, if the type is a custom one.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class PersonEmailAddress(
    val emailAddress: String,
    val type: String?,
    val customType: String?
) {
    /**
     * type and customType both take part, so the same address under another label is a different
     * entry.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PersonEmailAddress) return false
        return emailAddress == other.emailAddress && type == other.type && customType == other.customType
    }

    /**
     * Uses the same three fields as equals, so equal entries hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(emailAddress, type, customType)
    }

    companion object
}
