package com.google.android.appfunctions.schema.clock.timers.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * An individual timer object with all its properties.
 *
 * @param id A unique ID for this timer.
 * @param label A user-readable title for the timer.
 * @param originalDurationMillis Timer's original running time, in milliseconds.
 * @param durationMillis Timer's duration, in milliseconds.
 * @param timerState Whether the timer is running, paused, stopped, etc.
 * @param remainingDurationMillis Timer's remaining duration, in milliseconds.
 * @param expireTimeEpochMillis UNIX epoch timestamp when the timer will expire, or `null`.
 * @param isFiring Whether the OS is currently firing the timer.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class Timer(
  val id: String,
  val label: String,
  val originalDurationMillis: Long,
  val durationMillis: Long,
  val timerState: String,
  val remainingDurationMillis: Long,
  val expireTimeEpochMillis: Long?,
  val isFiring: Boolean?,
) {
  /**
   * The two nullable fields compare null-safely: both null counts as equal, while null against a
   * value does not. Every other field must match exactly, remaining time included.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Timer) return false
    return id == other.id &&
      label == other.label &&
      originalDurationMillis == other.originalDurationMillis &&
      durationMillis == other.durationMillis &&
      timerState == other.timerState &&
      remainingDurationMillis == other.remainingDurationMillis &&
      expireTimeEpochMillis == other.expireTimeEpochMillis &&
      isFiring == other.isFiring
  }

  /**
   * Objects.hash accepts null for expireTimeEpochMillis and isFiring and covers the same eight
   * fields as equals, so equal timers hash alike.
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

  companion object
}
