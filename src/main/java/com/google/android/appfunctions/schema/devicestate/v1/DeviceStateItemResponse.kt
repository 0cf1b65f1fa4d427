package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * The response containing a single device state item.
 *
 * @property deviceStateItem The requested device state item.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class DeviceStateItemResponse(val deviceStateItem: DeviceStateItem?) {
  /**
   * Equal when the wrapped items are equal, or when both are null.
   */
  override fun equals(other: Any?): Boolean =
    other is DeviceStateItemResponse && deviceStateItem == other.deviceStateItem

  /**
   * With a null item this is Objects.hash(null) = 31 * 1 + 0 = 31.
   */
  override fun hashCode(): Int = Objects.hash(deviceStateItem)
}
