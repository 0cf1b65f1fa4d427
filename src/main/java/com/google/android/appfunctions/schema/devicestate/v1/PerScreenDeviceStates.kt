package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Response for per screen device states.
 *
 * @property screenId The identifier for the screen.
 * @property screenName The name of the screen (ex. "Notifications").
 * @property deviceStates A list of device state items for common category.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class PerScreenDeviceStates(
  val screenId: String,
  val screenName: String?,
  val deviceStates: ArrayList<DeviceStateItem>,
) {
  /**
   * deviceStates is compared by content and order. screenId is non-null, so only screenName can
   * match as null on both sides.
   */
  override fun equals(other: Any?): Boolean =
    other is PerScreenDeviceStates &&
      screenId == other.screenId &&
      screenName == other.screenName &&
      deviceStates == other.deviceStates

  /**
   * Depends on the mutable deviceStates list, so changing its contents changes the hash.
   */
  override fun hashCode(): Int = Objects.hash(screenId, screenName, deviceStates)
}
