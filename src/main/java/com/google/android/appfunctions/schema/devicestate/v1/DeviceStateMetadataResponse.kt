package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Response for a device state metadata request.
 *
 * @property items A list of metadata for common device state items.
 * @property key The key for the category of metadata. By convention, this will have the same value
 *   as the hintText field of the corresponding parent schema.
 * @property name A human readable name for the named category (ex. "Battery Stats").
 * @property perScreenMetadata A list of metadata for per screen items.
 * @property hintText An optional hint text that describes the purpose of the category of metadata.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class DeviceStateMetadataResponse(
  val items: ArrayList<DeviceStateItemMetadata>,
  val key: String,
  val name: String?,
  val perScreenMetadata: ArrayList<PerScreenMetadata>,
  val hintText: String?,
) {
  /**
   * items and perScreenMetadata are compared by content and order, so the same entries in a
   * different order make two responses unequal.
   */
  override fun equals(other: Any?): Boolean =
    other is DeviceStateMetadataResponse &&
      items == other.items &&
      key == other.key &&
      name == other.name &&
      perScreenMetadata == other.perScreenMetadata &&
      hintText == other.hintText

  /**
   * Both lists are mutable ArrayLists, so the hash changes if either is modified while the
   * response sits in a hash-based collection.
   */
  override fun hashCode(): Int = Objects.hash(items, key, name, perScreenMetadata, hintText)
}
