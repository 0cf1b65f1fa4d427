/*
 * Identifies a route by the token that Route also holds, with optional pixel width and height, as
 * the input to RenderMapWithRouteImage.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/**
 * Parameters for creating a map image route.
 */
public class RenderMapWithRouteImageParams(
  public val namespace: String = "",
  public val id: String = "",
  public val routeToken: String,
  public val widthPx: Double? = null,
  public val heightPx: Double? = null,
) {
  /**
   * Namespace and id play no part in equality, and a missing width or height only matches another
   * missing one.
   */
  override fun equals(other: Any?): Boolean {
    return other is RenderMapWithRouteImageParams &&
      routeToken == other.routeToken &&
      widthPx == other.widthPx &&
      heightPx == other.heightPx
  }

  override fun hashCode(): Int {
    return Objects.hash(
      routeToken,
      widthPx,
      heightPx,
    )
  }
}
