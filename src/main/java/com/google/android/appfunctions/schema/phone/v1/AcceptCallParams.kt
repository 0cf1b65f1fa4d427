package com.google.android.appfunctions.schema.phone.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * @property shouldRecord Whether to record the audio or video of the call.
 * @property isSpeakerOn Whether the speakerphone should be used for the call.
 * @property isVideoCall Whether to accept the call as a video call.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class AcceptCallParams(
  val shouldRecord: Boolean?,
  val isSpeakerOn: Boolean?,
  val isVideoCall: Boolean?,
) {
  /**
   * Equal only when all three flags match; null matches only null, so an unset flag is not equal
   * to false.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is AcceptCallParams) return false
    return shouldRecord == other.shouldRecord &&
      isSpeakerOn == other.isSpeakerOn &&
      isVideoCall == other.isVideoCall
  }

  /**
   * Hashes the same fields equals compares.
   */
  override fun hashCode(): Int = Objects.hash(shouldRecord, isSpeakerOn, isVideoCall)
}
