/*
 * Holds one phone number of a person and, through its companion, builds wrappers that carry a
 * number, a nullable number or a list of numbers as a set-field value. Equality and hashing use
 * only the number, type and custom type.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.SetFieldCompanion
import java.util.Objects

/**
 * Phone number of a person.
 */
public class PersonPhoneNumber(
    public val namespace: String = "",
    /** Unique identifier of the phone number. */
    public val id: String = "",
    /** Phone number. */
    public val phoneNumber: String,
    /** Phone number type. */
    public val type: String,
    /** Custom type name. */
    public val customType: String? = null,
) {
    /**
     * Namespace and id are ignored, so two entries that differ only there compare equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (other is PersonPhoneNumber) {
            return this.phoneNumber == other.phoneNumber &&
                this.type == other.type &&
                this.customType == other.customType
        }
        return false
    }

    public override fun hashCode(): Int {
        return Objects.hash(this.phoneNumber, this.type, this.customType)
    }

    public companion object : SetFieldCompanion<PersonPhoneNumber> {
        public override fun setField(value: PersonPhoneNumber): SetPersonPhoneNumberField =
            SetPersonPhoneNumberField(value = value)

        public override fun setNullableField(
            value: PersonPhoneNumber?
        ): SetPersonPhoneNumberNullableField = SetPersonPhoneNumberNullableField(value = value)

        /**
         * Has no override modifier, unlike the two methods above, and wraps a whole list of
         * numbers in one field.
         */
        public fun setListField(value: List<PersonPhoneNumber>): SetPersonPhoneNumberListField =
            SetPersonPhoneNumberListField(value = value)
    }
}
