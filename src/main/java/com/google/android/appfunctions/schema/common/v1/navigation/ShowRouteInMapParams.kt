/*
 * Wraps a route token as the input to ShowRouteInMap, which returns a PendingIntent for that
 * route.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/**
 * Parameters for showing a route in a map.
 */
public class ShowRouteInMapParams(
  public val namespace: String = "",
  public val id: String = "",
  public val routeToken: String,
) {
  /**
   * Only the token counts toward equality.
   */
  override fun equals(other: Any?): Boolean {
    return other is ShowRouteInMapParams &&
      routeToken == other.routeToken
  }

  override fun hashCode(): Int {
    return Objects.hash(
      routeToken,
    )
  }
}
