/*
 * Carries the inputs that FindDirections.findDirections takes: origin and destination lookups,
 * optional waypoints, and transportation and avoid filters given as plain strings.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/**
 * Represents the parameters for a directions query, including origin, destination, waypoints,
 * transportation type, and avoidance types.
 */
public class FindDirectionsParams(
  public val namespace: String = "",
  public val id: String = "",
  public val origin: LocationQuery,
  public val destination: LocationQuery,
  public val waypoints: List<LocationQuery> = emptyList(),
  public val transportationType: String? = null,
  public val avoidTypes: List<String> = emptyList(),
) {
  /**
   * Lists compare element by element in order, so the same waypoints in another order make a
   * different query; namespace and id are not compared.
   */
  override fun equals(other: Any?): Boolean {
    return other is FindDirectionsParams &&
      origin == other.origin &&
      destination == other.destination &&
      waypoints == other.waypoints &&
      transportationType == other.transportationType &&
      avoidTypes == other.avoidTypes
  }

  /**
   * Hashes the same fields equals compares, so equal params get equal hashes.
   */
  override fun hashCode(): Int {
    return Objects.hash(
      origin,
      destination,
      waypoints,
      transportationType,
      avoidTypes,
    )
  }
}
