package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Parameters for getting device state metadata.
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
class GetDeviceStateMetadataParams(val requestInitiatedWhileUnlocked: Boolean?) {
  /**
   * The flag has three distinct states: true, false and null (not supplied). Null matches only
   * another null.
   */
  override fun equals(other: Any?): Boolean =
    other is GetDeviceStateMetadataParams &&
      requestInitiatedWhileUnlocked == other.requestInitiatedWhileUnlocked

  /**
   * Worked values: Objects.hash(true) = 31 + 1231 = 1262, Objects.hash(false) = 31 + 1237 = 1268,
   * Objects.hash(null) = 31.
   */
  override fun hashCode(): Int = Objects.hash(requestInitiatedWhileUnlocked)
}
