package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/** A point on the map by its [latitude] and [longitude] in degrees. */
public class LatLng(
  public val namespace: String = "",
  public val id: String = "",
  public val latitude: Double,
  public val longitude: Double,
) {
  // namespace and id are ignored, as in the other navigation types.
  override fun equals(other: Any?): Boolean =
    other is LatLng && latitude == other.latitude && longitude == other.longitude

  override fun hashCode(): Int = Objects.hash(latitude, longitude)
}
