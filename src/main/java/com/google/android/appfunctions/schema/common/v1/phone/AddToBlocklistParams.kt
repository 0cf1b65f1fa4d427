package com.google.android.appfunctions.schema.common.v1.phone

import java.util.Objects

/** The parameters to add a number to a block list. */
public class AddToBlocklistParams(
    public val namespace: String = "",
    public val id: String = "",
    /** The type of parameters you have for adding a number to the block list. */
    public val type: String,
    /**
     * Indicates that a number should be added to the blocklist.
     *
     *
     * This parameter supports the phone numbers data type in addition to other common format.
     */
    public val phoneNumber: String? = null,
    /** Indicates that a contact should be blocked. */
    public val contactId: String? = null,
) {
    /**
     * Compares type, number and contact only. Namespace and id never affect equality, and two null
     * numbers count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other is AddToBlocklistParams &&
            type == other.type &&
            phoneNumber == other.phoneNumber &&
            contactId == other.contactId)
    }

    /**
     * Uses the same three fields as equals, so equal params share a hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(type, phoneNumber, contactId)
    }
}
