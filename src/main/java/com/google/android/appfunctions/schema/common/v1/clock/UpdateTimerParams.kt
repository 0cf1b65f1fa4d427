/*
 * Carries the timerId to update plus optional wrappers for label, durationMs and timerState, each
 * defaulting to null.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.schema.common.v1.types.SetLongField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

class UpdateTimerParams(
    val namespace: String = "",
    val id: String = "",
    val timerId: String,
    val label: SetStringNullableField? = null,
    val durationMs: SetLongField? = null,
    val timerState: SetStringField? = null,
) {
  /**
   * Namespace and id take no part in equality, so two params that differ only there compare equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is UpdateTimerParams &&
        timerId == other.timerId &&
        label == other.label &&
        durationMs == other.durationMs &&
        timerState == other.timerState
  }

  /**
   * Hashes exactly the four fields that equals compares, so equal params share a hash.
   */
  override fun hashCode(): Int = Objects.hash(timerId, label, durationMs, timerState)
}
