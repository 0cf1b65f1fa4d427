package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * A response containing a list of device state items.
 *
 * @property title The { english, localized } strings for the category of device state.
 * @property summary English summary of the category found in the device state items.
 * @property items A list of device state items for common category.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class DeviceStateResponse(
  val title: String,
  val summary: String?,
  val items: ArrayList<DeviceStateItem>,
) {
  /**
   * The order of the checks does not change the result. items is compared element by element with
   * DeviceStateItem.equals.
   */
  override fun equals(other: Any?): Boolean =
    other is DeviceStateResponse &&
      items == other.items &&
      title == other.title &&
      summary == other.summary

  /**
   * Uses the same three fields as equals, and follows the current contents of the mutable items
   * list.
   */
  override fun hashCode(): Int = Objects.hash(items, title, summary)
}
