package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Information about the possible itemization types for a given device item.
 *
 * @property key The unique key of the itemizationType. By convention, this will have the same value
 *   as the hintText field.
 * @property purpose The purpose of this itemization type. This description should include all the
 *   information needed to understand the item.
 * @property itemizationDetails Includes the (key, metadata) pairs for each itemization key. This
 *   metadata provides further information and/or constraints associated with the itemization key.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class ItemizationType(
  val key: String,
  val purpose: String?,
  val itemizationDetails: ArrayList<ItemizationDetail>,
) {
  /**
   * itemizationDetails is compared in order via ItemizationDetail.equals. key is non-null, while a
   * null purpose matches only another null purpose.
   */
  override fun equals(other: Any?): Boolean =
    other is ItemizationType &&
      key == other.key &&
      itemizationDetails == other.itemizationDetails &&
      purpose == other.purpose

  /**
   * Same three fields as equals, in a different order. The listing order changes the hash value
   * but not which instances are equal.
   */
  override fun hashCode(): Int = Objects.hash(key, itemizationDetails, purpose)
}
