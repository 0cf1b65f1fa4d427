package com.google.android.appfunctions.schema.common.v1.video

import java.util.Objects

/**
 * TimedText that associate with the transcript
 *
 * @property namespace The namespace that this type belongs to.
 * @property id The unique identifier for this object. There is no expectation this must be
 *   universally unique.
 * @property startTimeMillis The relative start time of the video to this text
 * @property durationMills The duration to this text
 * @property confidence The confidence level of this text
 * @property text The actual text
 */
public class TimedText(
  public val namespace: String = "",
  public val id: String = "",
  public val startTimeMillis: Long,
  public val durationMills: Long,
  public val confidence: Double,
  public val text: String,
) {
  /** Returns true if the compared object matches in all properties except namespace and id. */
  public override fun equals(other: Any?): Boolean {
    // Namespace and id are left out, so two TimedText entries with the same timing, confidence and
    // text are equal even with different ids.
    return other is TimedText &&
      this.startTimeMillis == other.startTimeMillis &&
      this.durationMills == other.durationMills &&
      this.confidence == other.confidence &&
      this.text == other.text
  }

  public override fun hashCode(): Int {
    // Uses exactly the fields equals compares, keeping equal objects on one hash.
    return Objects.hash(startTimeMillis, durationMills, confidence, text)
  }
}
