package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Metadata about a single device state item.
 *
 * @property key The key of the device state item.
 * @property purpose The purpose of the item. This is optional and should only be populated if the
 *   provided metadata does not adequately describe how the agent should use it. Useful for
 *   providing additional guidance about the meaning or intended use of the device state item (e.g.,
 *   the purpose or the context within which the device state item will be used).
 * @property name The name of the device state item.
 * @property sensitivity The sensitivity level of the device state item.
 * @property writable Indicates if the device state item can be changed by the agent.
 * @property possibleValues The possible values of the device state item, as a human-readable json
 *   string.
 * @property hintText An optional text hint to help describe how to use the item during screen
 *   reasoning. This should include text which describes how the item may impact screen content. For
 *   example, this field may instruct the agent that the item modifies some content (List<Reminder>)
 *   on each screen.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class DeviceStateItemMetadata(
  val key: String?,
  val purpose: String?,
  val name: LocalizedString?,
  val sensitivity: String?,
  val writable: Boolean?,
  val possibleValues: String?,
  val hintText: String?,
) {
  /**
   * Compares all seven properties, so two entries with the same key but different writable or
   * sensitivity values are not equal. A null writable is distinct from false.
   */
  override fun equals(other: Any?): Boolean =
    other is DeviceStateItemMetadata &&
      key == other.key &&
      purpose == other.purpose &&
      name == other.name &&
      sensitivity == other.sensitivity &&
      writable == other.writable &&
      possibleValues == other.possibleValues &&
      hintText == other.hintText

  /**
   * Keep in step with equals: every property compared there is hashed here. Objects.hash accepts
   * null entries.
   */
  override fun hashCode(): Int =
    Objects.hash(key, purpose, name, sensitivity, writable, possibleValues, hintText)
}
