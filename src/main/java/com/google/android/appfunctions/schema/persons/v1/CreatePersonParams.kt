package com.google.android.appfunctions.schema.persons.v1

import android.net.Uri
import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Represents an active request to create a person record.
 *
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
class CreatePersonParams(
    val displayName: String,
    val givenName: String?,
    val middleName: String?,
    val familyName: String?,
    val externalUri: Uri?,
    val phoneNumbers: ArrayList<PersonPhoneNumber>,
    val emailAddresses: ArrayList<PersonEmailAddress>
) {
    /**
     * The lists compare element by element in order, so the same phone numbers in another order
     * make a different request.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CreatePersonParams) return false
        return displayName == other.displayName &&
            givenName == other.givenName &&
            middleName == other.middleName &&
            familyName == other.familyName &&
            externalUri == other.externalUri &&
            phoneNumbers == other.phoneNumbers &&
            emailAddresses == other.emailAddresses
    }

    /**
     * Must hash exactly the fields equals compares. ArrayList hashes by its elements, so changing
     * a list after using this object as a map key strands it in the map.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            displayName,
            givenName,
            middleName,
            familyName,
            externalUri,
            phoneNumbers,
            emailAddresses
        )
    }
}
