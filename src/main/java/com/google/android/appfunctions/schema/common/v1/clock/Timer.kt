/*
 * Describes a timer by id, with durations in milliseconds, a state string, and an optional label,
 * expiry epoch time and firing flag.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import java.util.Objects

class Timer(
    val namespace: String = "",
    val id: String,
    val label: String? = null,
    val originalDurationMillis: Long,
    val durationMillis: Long,
    val timerState: String,
    val remainingDurationMillis: Long,
    val expireTimeEpochMillis: Long? = null,
    val isFiring: Boolean? = null,
) {
  /**
   * Compares every property except namespace, so timers that differ only in namespace are equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is Timer &&
        id == other.id &&
        label == other.label &&
        originalDurationMillis == other.originalDurationMillis &&
        durationMillis == other.durationMillis &&
        timerState == other.timerState &&
        remainingDurationMillis == other.remainingDurationMillis &&
        expireTimeEpochMillis == other.expireTimeEpochMillis &&
        isFiring == other.isFiring
  }

  /**
   * Hashes the same properties that equals compares, so equal timers always produce equal hashes.
   */
  override fun hashCode(): Int =
      Objects.hash(
          id,
          label,
          originalDurationMillis,
          durationMillis,
          timerState,
          remainingDurationMillis,
          expireTimeEpochMillis,
          isFiring,
      )
}
