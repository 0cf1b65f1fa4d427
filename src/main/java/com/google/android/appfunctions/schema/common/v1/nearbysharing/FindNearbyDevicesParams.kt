package com.google.android.appfunctions.schema.common.v1.nearbysharing

import java.util.Objects

/**
 * FindNearbyDevicesParams is a struct to find devices available for nearby sharing operations. It
 * can also be used to find all devices capable of nearby sharing if no filters are provided.
 */
public class FindNearbyDevicesParams(
    public val namespace: String = "",
    public val id: String = "",
    /** An optional natural input query such as away to filter the devices. */
    public val query: String? = null,
    /** An optional type of device to filter (e.g. PHONE, LAPTOP, etc.) */
    public val deviceType: String? = null,
    /** An optional flag to filter for whether or not to retrieve only my devices. */
    public val isMyDevice: Boolean? = null,
    public val maxSearchTimeMillis: Long? = null,
    public val maxCount: Int,
) {
    /** Equality ignores namespace and id. */
    override fun equals(other: Any?): Boolean {
        if (other !is FindNearbyDevicesParams) return false
        // maxCount is compared like any other field; nothing here checks its sign or range.
        return query == other.query &&
            deviceType == other.deviceType &&
            isMyDevice == other.isMyDevice &&
            maxSearchTimeMillis == other.maxSearchTimeMillis &&
            maxCount == other.maxCount
    }

    /**
     * Hashes exactly the five fields equals compares; Objects.hash accepts the null optional
     * fields, so unset filters still hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(query, deviceType, isMyDevice, maxSearchTimeMillis, maxCount)
    }
}
