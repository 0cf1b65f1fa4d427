package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Parameters for getting the apps device state.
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
class GetAppsDeviceStateParams(val requestInitiatedWhileUnlocked: Boolean?) {
  /**
   * Three states stay distinct: true, false and null for a value that was not supplied. Null
   * equals only null.
   */
  override fun equals(other: Any?): Boolean =
    other is GetAppsDeviceStateParams &&
      requestInitiatedWhileUnlocked == other.requestInitiatedWhileUnlocked

  /**
   * Worked values from Objects.hash: true gives 31 + 1231 = 1262, false gives 31 + 1237 = 1268,
   * and null gives 31.
   */
  override fun hashCode(): Int = Objects.hash(requestInitiatedWhileUnlocked)
}
