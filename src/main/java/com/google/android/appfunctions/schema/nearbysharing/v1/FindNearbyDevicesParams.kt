package com.google.android.appfunctions.schema.nearbysharing.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for finding nearby devices. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
/**
 * Only maxCount is required. maxSearchTimeMillis counts milliseconds, so 5000 means five seconds.
 */
class FindNearbyDevicesParams(
  /**
   * A query to find devices that contain all the keywords in this query.
   *
   * For example: "tablets".
   */
  val query: String?,
  /** The device type if filtering by device type. */
  val deviceType: String?,
  /** Whether to find only devices that belong to the user. */
  val isMyDevice: Boolean?,
  /** The maximum amount of time in milliseconds to spend searching for devices. */
  val maxSearchTimeMillis: Long?,
  /** The maximum number of devices to find. */
  val maxCount: Int,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is FindNearbyDevicesParams) return false
    // isMyDevice is a Boolean?, so null, true and false are three distinct values and null does
    // not equal false.
    return query == other.query &&
      deviceType == other.deviceType &&
      isMyDevice == other.isMyDevice &&
      maxSearchTimeMillis == other.maxSearchTimeMillis &&
      maxCount == other.maxCount
  }

  override fun hashCode(): Int =
    Objects.hash(query, deviceType, isMyDevice, maxSearchTimeMillis, maxCount)
}
