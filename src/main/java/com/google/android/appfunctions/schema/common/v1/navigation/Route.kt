/*
 * Describes one route of a DirectionsResult: a token used by the map calls, its legs, an optional
 * duration, distance and fare, labels, and extra key-value entries. Equality covers every field
 * except namespace and id, and relies on the nested types' own equals.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/**
 * Represents a route between locations.
 */
public class Route(
  public val namespace: String = "",
  public val id: String = "",
  public val routeToken: String,
  public val legs: List<Leg> = emptyList(),
  public val duration: Duration? = null,
  public val distance: Distance? = null,
  public val fare: Fare? = null,
  public val routeLabel: String? = null,
  public val summary: String? = null,
  public val transportationType: String? = null,
  public val additionalInfo: List<AdditionalInfo> = emptyList(),
) {
  /**
   * The legs and additionalInfo lists must match in length, order and elements, while Duration,
   * Distance and Fare compare by their content.
   */
  override fun equals(other: Any?): Boolean {
    return other is Route &&
      routeToken == other.routeToken &&
      legs == other.legs &&
      duration == other.duration &&
      distance == other.distance &&
      fare == other.fare &&
      routeLabel == other.routeLabel &&
      summary == other.summary &&
      transportationType == other.transportationType &&
      additionalInfo == other.additionalInfo
  }

  override fun hashCode(): Int {
    return Objects.hash(
      routeToken,
      legs,
      duration,
      distance,
      fare,
      routeLabel,
      summary,
      transportationType,
      additionalInfo,
    )
  }
}
