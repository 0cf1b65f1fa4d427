package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Parameters for a device state item request.
 *
 * @property key The key of the device state item.
 * @property itemizationKeys A list of keys to identify an item in a list.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class GetDeviceStateItemParams(val key: String?, val itemizationKeys: List<String>?) {
  /**
   * Equal when the keys match and itemizationKeys hold the same strings in the same order. A null
   * list differs from an empty one.
   */
  override fun equals(other: Any?): Boolean =
    other is GetDeviceStateItemParams &&
      key == other.key &&
      itemizationKeys == other.itemizationKeys

  override fun hashCode(): Int = Objects.hash(key, itemizationKeys)
}
