package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/**
 * Represents a distance with its numerical value and a localized display string.
 */
public class Distance(
  public val namespace: String = "",
  public val id: String = "",
  public val distanceMeters: Long? = null,
  public val distanceDisplayString: String? = null,
) {
  /**
   * Ignores namespace and id. Two nulls match, so two distances with no values are equal whatever
   * their ids.
   */
  override fun equals(other: Any?): Boolean {
    return other is Distance &&
      distanceMeters == other.distanceMeters &&
      distanceDisplayString == other.distanceDisplayString
  }

  /**
   * Hashes the fields equals compares; Objects.hash accepts null fields.
   */
  override fun hashCode(): Int {
    return Objects.hash(distanceMeters, distanceDisplayString)
  }
}
