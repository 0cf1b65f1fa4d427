package com.google.android.appfunctions.schema.common.v1.phone

import java.util.Objects

/**
 * Contains a reference name for a call to help the user identify the call
 *
 *
 * Use this type wherever you want to return details about the contact for a call. This type is
 * not associated with an AppFunctions schema.
 */
public class Call(
    public val namespace: String = "",
    public val id: String = "",
    /** The ID of the contact. */
    public val contactId: String,
    /** True if the call is a video call. */
    public val isVideoCall: Boolean? = null,
) {
    /**
     * A call is matched by contact and video flag alone. Namespace and id are not compared.
     */
    override fun equals(other: Any?): Boolean {
        return other is Call &&
            contactId == other.contactId &&
            isVideoCall == other.isVideoCall
    }

    /**
     * Must hash exactly the fields equals compares.
     */
    override fun hashCode(): Int {
        return Objects.hash(contactId, isVideoCall)
    }
}
