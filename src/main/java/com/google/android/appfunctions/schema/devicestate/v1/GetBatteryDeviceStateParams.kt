package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Parameters for getting the battery device state.
 *
 * @property requestInitiatedWhileUnlocked Indicates whether the associated user action which
 *   triggered this request was initiated while the device is unlocked.
 *
 * This parameter is optional if the corresponding user action is not guaranteed to be initiated
 * while the device is unlocked. However, if this function is annotated as `isProtected` in the
 * `@AppFunctionSerializable` annotation, applications should know that passing this param
 * appropriately will be necessary for users to successfully invoke it in most scenarios.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class GetBatteryDeviceStateParams(val requestInitiatedWhileUnlocked: Boolean?) {
  /**
   * true, false and null (not supplied) are three distinct values here. Two instances are equal
   * only when they hold the same one.
   */
  override fun equals(other: Any?): Boolean =
    other is GetBatteryDeviceStateParams &&
      requestInitiatedWhileUnlocked == other.requestInitiatedWhileUnlocked

  /**
   * Objects.hash yields 1262 for true (31 + 1231), 1268 for false (31 + 1237) and 31 for null.
   */
  override fun hashCode(): Int = Objects.hash(requestInitiatedWhileUnlocked)
}
