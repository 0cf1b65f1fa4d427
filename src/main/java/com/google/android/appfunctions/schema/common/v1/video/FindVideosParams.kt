package com.google.android.appfunctions.schema.common.v1.video

import java.util.Objects

/**
 * Parameters to specify criteria for finding videos
 *
 * @property namespace The namespace that this type belongs to.
 * @property id The unique identifier for this object. There is no expectation this must be
 *   universally unique.
 * @property query A string representing the search query.
 * @property maxCount Maximum number of videos.
 */
public class FindVideosParams(
  public val namespace: String = "",
  public val id: String = "",
  public val query: String? = null,
  public val maxCount: Int,
) {
  /** Returns true if the compared object matches in all properties except namespace and id. */
  public override fun equals(other: Any?): Boolean {
    // Namespace and id are left out, so params with the same query and maxCount are equal whatever
    // their ids.
    return other is FindVideosParams &&
      this.query == other.query &&
      this.maxCount == other.maxCount
  }

  public override fun hashCode(): Int {
    // Hashes the same fields equals compares, so equal params always share a hash.
    return Objects.hash(query, maxCount)
  }
}
