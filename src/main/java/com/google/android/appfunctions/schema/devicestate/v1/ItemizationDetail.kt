package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Represents a specific itemization detail entry, containing an itemization key with its
 * corresponding metadata value. This metadata provides further information or constraints
 * associated with the itemization key.
 *
 * @property key The unique key of the itemizationDetailEntry. These are matched against the set of
 *   semantic itemization keys.
 * @property value The metadata of the itemization detail.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class ItemizationDetail(val key: String?, val value: String?) {
  /**
   * Both key and value must match, so two details sharing a key but carrying different metadata
   * are distinct.
   */
  override fun equals(other: Any?): Boolean =
    other is ItemizationDetail && key == other.key && value == other.value

  /**
   * Hashes the same pair that equals compares.
   */
  override fun hashCode(): Int = Objects.hash(key, value)
}
