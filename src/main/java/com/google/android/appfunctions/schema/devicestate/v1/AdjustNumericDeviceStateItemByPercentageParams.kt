package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Parameters for the `AdjustNumericDeviceStateItemByPercentageFields` function.
 *
 * This data class is used to specifically adjust numeric device state fields by a percentage.
 *
 * @property key The key of the device state item to adjust.
 * @property itemizationKeys A list of keys to identify an item in a list.
 * @property percentageAdjustment A integer value indicating the percentage to adjust the value.
 * @property requestInitiatedWhileUnlocked Indicates whether the associated user action which
 *   triggered this request was initiated while the device is unlocked.
 *
 * This parameter is optional if the corresponding user action is not guaranteed to be initiated
 * while the device is unlocked. However, if this function is annotated as `isProtected` in the
 * `@AppFunctionSerializable` annotation, applications should know that passing this param
 * appropriately will be necessary for users to successfully invoke it in most scenarios.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class AdjustNumericDeviceStateItemByPercentageParams(
  val key: String?,
  val itemizationKeys: List<String>?,
  val percentageAdjustment: Int,
  val requestInitiatedWhileUnlocked: Boolean?,
) {
  /**
   * Value equality over all four properties. The class is final, so the `is` check matches only
   * this exact type. itemizationKeys is compared element by element in order, and two nulls count
   * as equal.
   */
  override fun equals(other: Any?): Boolean =
    other is AdjustNumericDeviceStateItemByPercentageParams &&
      key == other.key &&
      itemizationKeys == other.itemizationKeys &&
      percentageAdjustment == other.percentageAdjustment &&
      requestInitiatedWhileUnlocked == other.requestInitiatedWhileUnlocked

  /**
   * Hashes the same four properties that equals compares. Adding a property means updating both,
   * or equal instances could land in different hash buckets.
   */
  override fun hashCode(): Int =
    Objects.hash(key, itemizationKeys, percentageAdjustment, requestInitiatedWhileUnlocked)
}
