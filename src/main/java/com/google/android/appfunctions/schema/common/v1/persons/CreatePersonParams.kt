package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Parameter of function common/v1/com.google.android.appfunctions.schema.common.v1.persons.CreatePerson.
 */
public class CreatePersonParams(
    public val namespace: String = "",
    public val id: String = "",
    /** Formatted name of the person. */
    public val displayName: String,
    /** Given name of the person. */
    public val givenName: String? = null,
    /** Middle name of the person */
    public val middleName: String? = null,
    /** Surname of the person. */
    public val familyName: String? = null,
    /** Uri of the person's external information. */
    public val externalUri: Uri? = null,
    /** List of phone numbers by which the person can be reached. May be empty. */
    public val phoneNumbers: List<PersonPhoneNumber> = emptyList(),
    /** List of email addresses by which the person can be reached. May be empty. */
    public val emailAddresses: List<PersonEmailAddress> =
        emptyList(),
) {
    /**
     * Every field except namespace and id counts. The lists compare element by element in order,
     * so the same numbers in another order make the params unequal.
     */
    public override fun equals(other: Any?): Boolean {
        if (other is CreatePersonParams) {
            return this.displayName == other.displayName &&
                this.givenName == other.givenName &&
                this.middleName == other.middleName &&
                this.familyName == other.familyName &&
                this.externalUri == other.externalUri &&
                this.phoneNumbers == other.phoneNumbers &&
                this.emailAddresses == other.emailAddresses
        }
        return false
    }

    /**
     * Hashes the same seven fields as equals. Empty lists and null names are both valid inputs to
     * Objects.hash, so the defaults never throw here.
     */
    public override fun hashCode(): Int {
        return Objects.hash(
            this.displayName,
            this.givenName,
            this.middleName,
            this.familyName,
            this.externalUri,
            this.phoneNumbers,
            this.emailAddresses,
        )
    }
}
