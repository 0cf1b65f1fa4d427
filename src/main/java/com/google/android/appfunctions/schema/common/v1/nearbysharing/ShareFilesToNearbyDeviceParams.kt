package com.google.android.appfunctions.schema.common.v1.nearbysharing

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** ShareFilesToNearbyDeviceParams is a struct to share local files to a specified nearby device. */
public class ShareFilesToNearbyDeviceParams(
    public val namespace: String = "",
    public val id: String = "",
    /** Opaque device ID for the target nearby device. */
    public val targetDeviceId: String,
    /** An array of local files to be shared to the target nearby device. */
    public val files: List<Uri> = emptyList(),
) {
    /** Equality ignores namespace and id. */
    override fun equals(other: Any?): Boolean {
        if (other !is ShareFilesToNearbyDeviceParams) return false
        // files uses List equality, which is order-sensitive, so the same files in another order
        // compare unequal.
        return targetDeviceId == other.targetDeviceId && files == other.files
    }

    /**
     * Hashes the list as a whole; keep these fields in step with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(targetDeviceId, files)
    }
}
