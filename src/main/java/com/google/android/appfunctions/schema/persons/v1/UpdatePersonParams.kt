package com.google.android.appfunctions.schema.persons.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.SetField
import java.util.Objects

/**
 * Represents an active request to update a person's information.
 * @property personId The identifier of the person to be updated.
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
class UpdatePersonParams(
    val personId: String,
    val displayName: SetField<*>?,
    val givenName: SetField<*>?,
    val middleName: SetField<*>?,
    val familyName: SetField<*>?,
    val externalUri: SetField<*>?,
    val phoneNumbers: SetField<*>?,
    val emailAddresses: SetField<*>?
) {
    /**
     * Each field is null to leave it unchanged or a SetField to write it. With SetField<*> the
     * value type is not fixed here, so equality rests on SetField's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UpdatePersonParams) return false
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
     * Hashes the same eight fields as equals; a new field must be added to both, or equal requests
     * could hash differently.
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
}
