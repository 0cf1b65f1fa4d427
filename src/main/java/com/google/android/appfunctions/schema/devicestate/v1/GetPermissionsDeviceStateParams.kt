package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Parameters for getting the permission device state.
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
class GetPermissionsDeviceStateParams(val requestInitiatedWhileUnlocked: Boolean?) {
  /**
   * true, false and null (not supplied) are three distinct states. Equality holds only when both
   * instances carry the same one.
   */
  override fun equals(other: Any?): Boolean =
    other is GetPermissionsDeviceStateParams &&
      requestInitiatedWhileUnlocked == other.requestInitiatedWhileUnlocked

  /**
   * Worked values: true hashes to 31 + 1231 = 1262, false to 31 + 1237 = 1268, and null to 31.
   */
  override fun hashCode(): Int = Objects.hash(requestInitiatedWhileUnlocked)
}
