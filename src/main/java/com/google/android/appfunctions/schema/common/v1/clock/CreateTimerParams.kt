/*
 * Input for CreateTimer and CreateTimers; originalDurationMillis is the only required field, and
 * the rest default to empty or null.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import java.util.Objects

class CreateTimerParams(
    val namespace: String = "",
    val id: String = "",
    val label: String? = null,
    val originalDurationMillis: Long,
    val timerState: String? = null,
    val externalId: String? = null,
) {
  /**
   * namespace and id stay out of equality and hashing; the other four fields must all match.
   */
  override fun equals(other: Any?): Boolean = other is CreateTimerParams && label == other.label &&
      originalDurationMillis == other.originalDurationMillis && timerState == other.timerState &&
      externalId == other.externalId

  override fun hashCode(): Int = Objects.hash(label, originalDurationMillis, timerState,
      externalId)
}
