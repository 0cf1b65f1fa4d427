package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Represents a device state item.
 *
 * @property key The key of the device state item.
 * @property purpose The purpose of the item. This is optional and should only be populated if the
 *   provided metadata does not adequately describe how the agent should use it. Useful for
 *   providing additional guidance about the meaning or intended use of the device state item (e.g.,
 *   the purpose or the context within which the device state item will be used).
 * @property name The name of the device state item.
 * @property jsonValue The json representation of the value of the device state item.
 * @property lastUpdatedEpochMillis The epoch time in milliseconds when the item was last updated.
 * @property hintText An optional hint text that describes the meaning of the value. This is useful
 *   when the value is a key and the key needs a descriptive value. (e.g. if the jsonValue is the
 *   key to a list of devices, then the item may benefit from a hint text describing all of the
 *   avaliable devices in the list.)
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class DeviceStateItem(
  val key: String?,
  val purpose: String?,
  val name: LocalizedString?,
  val jsonValue: String?,
  val lastUpdatedEpochMillis: Long?,
  val hintText: String?,
) {
  /**
   * name is compared through LocalizedString.equals, so both its English and localized text must
   * match. Each nullable field matches only when both sides are null or both hold equal values.
   */
  override fun equals(other: Any?): Boolean =
    other is DeviceStateItem &&
      key == other.key &&
      purpose == other.purpose &&
      name == other.name &&
      jsonValue == other.jsonValue &&
      lastUpdatedEpochMillis == other.lastUpdatedEpochMillis &&
      hintText == other.hintText

  /**
   * Must list exactly the fields compared in equals. A null field contributes 0, so an item with
   * every field null still hashes consistently.
   */
  override fun hashCode(): Int =
    Objects.hash(key, purpose, name, jsonValue, lastUpdatedEpochMillis, hintText)
}
