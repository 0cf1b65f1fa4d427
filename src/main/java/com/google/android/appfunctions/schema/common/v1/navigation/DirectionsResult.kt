package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/**
 * Represents the result of a directions query, containing a list of available routes and any
 * additional information.
 */
public class DirectionsResult(
  public val namespace: String = "",
  public val id: String = "",
  public val routes: List<Route> = emptyList(),
  public val additionalInfo: List<AdditionalInfo> = emptyList(),
) {
  /**
   * Ignores namespace and id. Lists compare element by element in order, so the same routes in
   * another order are not equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is DirectionsResult &&
      routes == other.routes &&
      additionalInfo == other.additionalInfo
  }

  /**
   * Hashes exactly the two lists that equals compares.
   */
  override fun hashCode(): Int {
    return Objects.hash(routes, additionalInfo)
  }
}
