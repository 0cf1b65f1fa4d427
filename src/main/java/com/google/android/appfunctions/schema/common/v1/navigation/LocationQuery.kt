package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/**
 * Represents a query used to look up a location, with an optional user location.
 */
public class LocationQuery(
  public val namespace: String = "",
  public val id: String = "",
  public val query: String? = null,
  public val userLocation: String? = null,
) {
  /**
   * Query and userLocation must both match, with null matching only null; namespace and id are
   * ignored.
   */
  override fun equals(other: Any?): Boolean {
    return other is LocationQuery &&
      query == other.query &&
      userLocation == other.userLocation
  }

  /**
   * Hashes the same two fields that equals compares.
   */
  override fun hashCode(): Int {
    return Objects.hash(query, userLocation)
  }
}
