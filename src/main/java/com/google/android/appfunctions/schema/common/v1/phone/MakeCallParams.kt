package com.google.android.appfunctions.schema.common.v1.phone

import java.util.Objects

/** The parameters for starting a call. */
public class MakeCallParams(
    public val namespace: String = "",
    public val id: String = "",
    /** The type of call that you want to make. */
    public val type: String,
    /**
     * The phone number that you want to call.
     *
     * This parameter supports the phone numbers data type in addition to other common format.
     */
    public val phoneNumber: String? = null,
    /** The contact that you want to call. */
    public val contactId: String? = null,
    /** True if the device should record audio. */
    @JvmField public val shouldRecord: Boolean? = null,
    /** True if the speaker button is selected */
    public val isSpeakerOn: Boolean? = null,
    /**
     * True if the phone dialer should default to turning the video on.
     *
     * If someone is calling with a video call, use this param to show the phone dialer with the
     * camera automatically opened.
     */
    public val isVideoCall: Boolean? = null,
) {
    /**
     * Every call option, including type, is compared. Only namespace and id are left out, so
     * requests that differ only in id compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other is MakeCallParams &&
            type == other.type &&
            phoneNumber == other.phoneNumber &&
            contactId == other.contactId &&
            shouldRecord == other.shouldRecord &&
            isSpeakerOn == other.isSpeakerOn &&
            isVideoCall == other.isVideoCall)
    }

    /**
     * Keep this list in step with equals. Hashing a field that equals ignores would give equal
     * params different hashes and break hash-based collections.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            type,
            phoneNumber,
            contactId,
            shouldRecord,
            isSpeakerOn,
            isVideoCall,
        )
    }
}
