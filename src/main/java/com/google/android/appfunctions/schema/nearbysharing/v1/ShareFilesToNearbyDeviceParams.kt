package com.google.android.appfunctions.schema.nearbysharing.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for sharing files with a nearby device. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
class ShareFilesToNearbyDeviceParams(
  /** The nearbyDeviceId of the device to send the files to. */
  val deviceId: String?,
  /** The files to transfer to the device. */
  val files: ArrayList<Any?>?,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is ShareFilesToNearbyDeviceParams) return false
    // files holds Any? elements, so equality depends on each element's own equals; a null element
    // matches only null.
    return deviceId == other.deviceId && files == other.files
  }

  override fun hashCode(): Int = Objects.hash(deviceId, files)
}
