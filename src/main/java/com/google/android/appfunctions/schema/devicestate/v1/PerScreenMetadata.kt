package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Response for per screen device item metadata.
 *
 * @property screenId The identifier for the screen.
 * @property screenName The name of the screen (ex. "Notifications").
 * @property itemizationKeys A list of itemization keys (ex. "packageName", "countryCode").
 * @property metadataItems A list of metadata for per screen items.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class PerScreenMetadata(
  val screenId: String,
  val screenName: String?,
  val itemizationKeys: List<String>,
  val metadataItems: ArrayList<DeviceStateItemMetadata>,
) {
  /**
   * Two screens with the same screenId still differ if their itemization keys or metadata items
   * differ in content or order.
   */
  override fun equals(other: Any?): Boolean =
    other is PerScreenMetadata &&
      screenId == other.screenId &&
      screenName == other.screenName &&
      itemizationKeys == other.itemizationKeys &&
      metadataItems == other.metadataItems

  /**
   * Keep the same four fields as equals. metadataItems is a mutable ArrayList, so its current
   * contents feed the hash.
   */
  override fun hashCode(): Int = Objects.hash(screenId, screenName, itemizationKeys, metadataItems)
}
