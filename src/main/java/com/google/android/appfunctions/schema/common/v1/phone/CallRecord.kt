package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

/**
 * Metadata about a call.
 *
 *
 * Use this type wherever you want to return details about a call. This type is not associated
 * with an AppFunctions schema.
 */
public class CallRecord(
    public val namespace: String = "",
    /** The content uri of the call record. */
    public val id: String,
    /** The content uri of the contact associated with this call record. */
    public val contactId: String,
    /** The call type of the call record. */
    public val callType: String,
    /** True if this is a video call. */
    public val isVideoCall: Boolean? = null,
    /** The start time of the call record. */
    public val startTime: DateTime,
    /** The duration of the call record. */
    public val durationMillis: Long? = null,
    /** The SIP address of the call record. */
    public val sipAddress: String? = null,
    /** The phone number used for the call record. */
    public val phoneNumber: String? = null,
) {
    /**
     * Unlike the other types here, id takes part in equality, but namespace does not. Records with
     * the same fields in different namespaces compare equal. startTime compares through DateTime's
     * own equals.
     */
    override fun equals(other: Any?): Boolean {
        return (other is CallRecord &&
            id == other.id &&
            contactId == other.contactId &&
            callType == other.callType &&
            isVideoCall == other.isVideoCall &&
            startTime == other.startTime &&
            durationMillis == other.durationMillis &&
            sipAddress == other.sipAddress &&
            phoneNumber == other.phoneNumber)
    }

    /**
     * Lists the same eight fields as equals. Adding a field to one list without the other would
     * let equal records hash differently.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            id,
            contactId,
            callType,
            isVideoCall,
            startTime,
            durationMillis,
            sipAddress,
            phoneNumber,
        )
    }
}
