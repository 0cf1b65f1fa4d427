package com.google.android.appfunctions.schema.persons.v1

import android.net.Uri
import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Represents a person record.
 *
 * @property personId The unique identifier for this person record in the system.
 * @property displayName The display name of the person.
 * @property givenName The given (usually first) name of the person, if any.
 * @property middleName The middle name of the person, if any.
 * @property familyName The last name of the person, if any.
 * @property externalUri The URI of this person in an external database (e.g. a social network or
 *   macro organization).
 * @property phoneNumbers Phone numbers associated with this person, if any.
 * @property emailAddresses Email addresses associated with this person, if any.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class Person(
    val personId: String,
    val displayName: String,
    val givenName: String?,
    val middleName: String?,
    val familyName: String?,
    val externalUri: Uri?,
    val phoneNumbers: ArrayList<PersonPhoneNumber>,
    val emailAddresses: ArrayList<PersonEmailAddress>
) {
    /**
     * personId takes part, so two records with identical details but different IDs are not equal.
     * The lists compare in order.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Person) return false
        return personId == other.personId &&
            displayName == other.displayName &&
            givenName == other.givenName &&
            middleName == other.middleName &&
            familyName == other.familyName &&
            externalUri == other.externalUri &&
            phoneNumbers == other.phoneNumbers &&
            emailAddresses == other.emailAddresses
    }

    /**
     * Hashes the same eight fields as equals. The lists are mutable ArrayLists, so changing one
     * after placing the Person in a hash set changes its hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            personId,
            displayName,
            givenName,
            middleName,
            familyName,
            externalUri,
            phoneNumbers,
            emailAddresses
        )
    }

    companion object
}
