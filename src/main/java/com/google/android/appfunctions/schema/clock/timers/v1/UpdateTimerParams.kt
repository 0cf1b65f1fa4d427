package com.google.android.appfunctions.schema.clock.timers.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.SetField
import java.util.Objects

/**
 * Parameters used to update a timer after its creation.
 *
 * @param timerId The timer ID of the timer to be modified.
 * @param label The user-readable title of the timer.
 * @param durationMs The timer's running duration, in milliseconds.
 * @param timerState Timer state.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class UpdateTimerParams(
  val timerId: String,
  val label: SetField<*>,
  val durationMs: SetField<*>,
  val timerState: SetField<*>,
) {
  /**
   * Equal only when timerId and all three SetField wrappers match, each through its own equals.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is UpdateTimerParams) return false
    return timerId == other.timerId &&
      label == other.label &&
      durationMs == other.durationMs &&
      timerState == other.timerState
  }

  /**
   * Hashes the same four fields that equals compares.
   */
  override fun hashCode(): Int = Objects.hash(timerId, label, durationMs, timerState)
}
