/*
 * Holds one email address of a person and, through its companion, builds wrappers that carry an
 * address, a nullable address or a list of addresses as a set-field value. Equality and hashing
 * use only the address, type and custom type.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.SetFieldCompanion
import java.util.Objects

/**
 * Email address of a person.
 */
public class PersonEmailAddress(
    public val namespace: String = "",
    /** Unique identifier of the email address. */
    public val id: String = "",
    /** Email address. */
    public val emailAddress: String,
    /** Email address type. */
    public val type: String,
    /** Custom type name. */
    public val customType: String? = null,
) {
    /**
     * Two entries with a different namespace or id but the same address, type and custom type
     * compare equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (other is PersonEmailAddress) {
            return this.emailAddress == other.emailAddress &&
                this.type == other.type &&
                this.customType == other.customType
        }
        return false
    }

    /**
     * Hashes the same three fields that equals compares, so equal entries give equal hashes.
     */
    public override fun hashCode(): Int {
        return Objects.hash(this.emailAddress, this.type, this.customType)
    }

    public companion object : SetFieldCompanion<PersonEmailAddress> {
        public override fun setField(value: PersonEmailAddress): SetPersonEmailAddressField =
            SetPersonEmailAddressField(value = value)

        public override fun setNullableField(
            value: PersonEmailAddress?
        ): SetPersonEmailAddressNullableField = SetPersonEmailAddressNullableField(value = value)

        public fun setListField(
            value: List<PersonEmailAddress>
        ): SetPersonEmailAddressListField = SetPersonEmailAddressListField(value = value)
    }
}
