package com.google.android.appfunctions.schema.common.v1.navigation

import java.util.Objects

/**
 * Represents a location, defined by an address or latitude and longitude.
 */
public class LocationInfo(
  public val namespace: String = "",
  public val id: String = "",
  public val address: String? = null,
  public val latLng: LatLng? = null,
) {
  /**
   * Address and latLng must both match, with null matching only null; namespace and id are
   * ignored.
   */
  override fun equals(other: Any?): Boolean {
    return other is LocationInfo &&
      address == other.address &&
      latLng == other.latLng
  }

  /**
   * Hashes the same two fields that equals compares.
   */
  override fun hashCode(): Int {
    return Objects.hash(address, latLng)
  }
}
