package com.google.android.appfunctions.schema.nearbysharing.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Represents a nearby device. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
class NearbyDevice(
  /** Unique identifier for the device. */
  val nearbyDeviceId: String?,
  /** The friendly name of the device. */
  val deviceName: String?,
  /** The type of the device (indicates if the item is a phone, a tablet, a PC, etc). */
  val deviceType: String?,
  /** Indicates whether the item is one of the user's own devices. */
  val isMyDevice: Boolean?,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is NearbyDevice) return false
    // Equality covers every field, not just nearbyDeviceId, so the same ID with a changed name
    // compares unequal.
    return nearbyDeviceId == other.nearbyDeviceId &&
      deviceName == other.deviceName &&
      deviceType == other.deviceType &&
      isMyDevice == other.isMyDevice
  }

  override fun hashCode(): Int = Objects.hash(nearbyDeviceId, deviceName, deviceType, isMyDevice)

  /**
   * Declared so extension members can be reached as NearbyDevice.name.
   */
  companion object
}
