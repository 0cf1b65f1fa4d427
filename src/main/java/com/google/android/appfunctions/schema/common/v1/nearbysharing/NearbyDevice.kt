package com.google.android.appfunctions.schema.common.v1.nearbysharing

import java.util.Objects

/** NearbyDevice is a struct represents a single device that's available for nearby sharing. */
public class NearbyDevice(
    public val namespace: String = "",
    public val id: String = "",
    /** Opaque device ID for this nearby device. */
    public val nearbyDeviceId: String,
    public val deviceName: String,
    /** The type of device (e.g. PHONE, LAPTOP, etc.). */
    public val deviceType: String? = null,
    /** Whether this is one of my devices. */
    public val isMyDevice: Boolean? = null,
) {
    /** Equality ignores namespace and id. */
    override fun equals(other: Any?): Boolean {
        if (other !is NearbyDevice) return false
        // Two devices with the same nearbyDeviceId but a different name or type are unequal.
        return nearbyDeviceId == other.nearbyDeviceId &&
            deviceName == other.deviceName &&
            deviceType == other.deviceType &&
            isMyDevice == other.isMyDevice
    }

    /**
     * Hashes the same four fields equals uses, so equal devices always hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(nearbyDeviceId, deviceName, deviceType, isMyDevice)
    }
}
