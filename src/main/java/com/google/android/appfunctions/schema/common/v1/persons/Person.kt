package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Return type of function common/v1/com.google.android.appfunctions.schema.common.v1.persons.GetPersons and common/v1/com.google.android.appfunctions.schema.common.v1.persons.FindPersons. Represents a person in the contact book.
 */
public class Person(
    public val namespace: String = "",
    /** Unique identifier of the person. */
    public val id: String,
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
     * Unlike the params classes, id takes part in equality, so two persons with identical details
     * but different ids differ. namespace is still ignored, and both lists compare in order.
     */
    public override fun equals(other: Any?): Boolean {
        if (other is Person) {
            return this.id == other.id &&
                this.displayName == other.displayName &&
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
     * Covers the same eight fields as equals, id included, so equal persons always hash alike.
     */
    public override fun hashCode(): Int {
        return Objects.hash(
            this.id,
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
