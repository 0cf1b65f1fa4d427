/*
 * Arguments for TakePhoto, with an optional delay in seconds that defaults to null.
 */
package com.google.android.appfunctions.schema.common.v1.camera

import java.util.Objects

class TakePhotoParams(
    val namespace: String = "",
    val id: String = "",
    val delaySeconds: Int? = null,
) {
  /**
   * Only delaySeconds takes part in equality and hashing, so namespace and id never affect a
   * match.
   */
  override fun equals(other: Any?): Boolean = other is TakePhotoParams &&
      delaySeconds == other.delaySeconds

  override fun hashCode(): Int = Objects.hash(delaySeconds)
}
