package com.google.android.appfunctions.schema.clock.timers.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Parameters used to create and schedule a timer.
 *
 * @param durationMillis Total timer duration, in milliseconds.
 * @param label A user-readable title for the timer.
 * @param ringtone Custom chosen ringtone for the timer.
 * @param timerState State of the timer at creation.
 * @param description Description of the timer.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class CreateTimerParams(
  val durationMillis: Long,
  val label: String,
  val ringtone: String,
  val timerState: String,
  val description: String,
) {
  /**
   * durationMillis is compared by its Long value, together with every string field.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is CreateTimerParams) return false
    return label == other.label &&
      durationMillis == other.durationMillis &&
      ringtone == other.ringtone &&
      timerState == other.timerState &&
      description == other.description
  }

  /**
   * Mirrors equals. Objects.hash boxes durationMillis before hashing.
   */
  override fun hashCode(): Int = Objects.hash(label, durationMillis, ringtone, timerState, description)
}
