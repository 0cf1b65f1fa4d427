package com.google.android.appfunctions.schema.common.v1.phone

import java.util.Objects

/** The parameters for answering a call. */
public class AcceptCallParams(
    public val namespace: String = "",
    public val id: String = "",
    /** True if the device should record audio. */
    @JvmField public val shouldRecord: Boolean? = null,
    /** True if the speaker button is selected */
    public val isSpeakerOn: Boolean? = null,
    /**
     * True if the phone dialer should default to turning the video on.
     *
     *
     * If someone is calling with a video call, use this param to show the phone dialer with the
     * camera automatically opened.
     */
    public val isVideoCall: Boolean? = null,
) {
    /**
     * Equality ignores namespace and id, so params that differ only in those two values compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return (other is AcceptCallParams &&
            shouldRecord == other.shouldRecord &&
            isSpeakerOn == other.isSpeakerOn &&
            isVideoCall == other.isVideoCall)
    }

    /**
     * Hashes exactly the fields equals compares, so equal params always hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(shouldRecord, isSpeakerOn, isVideoCall)
    }
}
