/*
 * Holds one key-value entry of extra directions data, compared by content rather than identity.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/**
 * Provides additional info. As defined in
 * DirectionsResult.additionalInfo
 */
public class AdditionalInfo(
  public val namespace: String = "",
  public val id: String = "",
  public val key: String,
  public val value: String,
) {
  /**
   * Namespace and id are ignored, so entries that differ only there are equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is AdditionalInfo &&
      key == other.key &&
      value == other.value
  }

  override fun hashCode(): Int {
    return Objects.hash(key, value)
  }
}
