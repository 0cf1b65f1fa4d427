package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Parameters for getting the storage device state.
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
class GetStorageDeviceStateParams(val requestInitiatedWhileUnlocked: Boolean?) {
  /**
   * Null, false and true are all distinct. Null equals only another null, so an omitted flag never
   * matches false.
   */
  override fun equals(other: Any?): Boolean =
    other is GetStorageDeviceStateParams &&
      requestInitiatedWhileUnlocked == other.requestInitiatedWhileUnlocked

  /**
   * Objects.hash yields 1262 for true (31 + 1231), 1268 for false (31 + 1237) and 31 for null.
   */
  override fun hashCode(): Int = Objects.hash(requestInitiatedWhileUnlocked)
}
