package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Parameters for the `OffsetNumericDeviceStateItemByValue` function.
 *
 * This class is used to specifically adjust numeric device state fields by a fixed value.
 *
 * @property key The key of the device state item to adjust.
 * @property itemizationKeys A list of keys to identify an item in a list.
 * @property valueAdjustment A double value indicating the value to adjust the value.
 * @property requestInitiatedWhileUnlocked Indicates whether the associated user action which
 *   triggered this request was initiated while the device is unlocked.
 *
 * This parameter is optional if the corresponding user action is not guaranteed to be initiated
 * while the device is unlocked. However, if this function is annotated as `isProtected` in the
 * `@AppFunctionSerializable` annotation, applications should know that passing this param
 * appropriately will be necessary for users to successfully invoke it in most scenarios.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class OffsetNumericDeviceStateItemByValueParams(
  val key: String?,
  val itemizationKeys: List<String>?,
  val valueAdjustment: Double,
  val requestInitiatedWhileUnlocked: Boolean?,
) {
  /**
   * itemizationKeys is compared in order, and a null list differs from an empty one.
   * valueAdjustment is a non-null Double compared by numeric value. The nullable properties match
   * only null with null.
   */
  override fun equals(other: Any?): Boolean =
    other is OffsetNumericDeviceStateItemByValueParams &&
      key == other.key &&
      itemizationKeys == other.itemizationKeys &&
      valueAdjustment == other.valueAdjustment &&
      requestInitiatedWhileUnlocked == other.requestInitiatedWhileUnlocked

  /**
   * Hashes exactly the fields that equals compares. valueAdjustment is boxed to a Double to pass
   * through Objects.hash.
   */
  override fun hashCode(): Int =
    Objects.hash(key, itemizationKeys, valueAdjustment, requestInitiatedWhileUnlocked)
}
