package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Transcript of a video.
 *
 * @property namespace The namespace that this type belongs to.
 * @property id The unique identifier for this object. There is no expectation this must be
 *   universally unique.
 * @property content Uri that points to the transcript content
 * @property text Transcript content text
 * @property timedText List of TimedText that associate with the video
 */
public class Transcript(
  public val namespace: String = "",
  public val id: String,
  public val content: Uri? = null,
  public val text: String? = null,
  public val timedText: List<TimedText> = listOf(),
) {
  /** Returns true if the compared object matches in all properties except namespace. */
  public override fun equals(other: Any?): Boolean {
    // Unlike TimedText, id takes part here. The timedText lists match element by element in order
    // through TimedText.equals, so entries that differ only in their own ids still compare equal.
    return other is Transcript &&
      this.id == other.id &&
      this.content == other.content &&
      this.text == other.text &&
      this.timedText == other.timedText
  }

  public override fun hashCode(): Int {
    // Mirrors the fields in equals. The timedText list hash builds on TimedText.hashCode.
    return Objects.hash(id, content, text, timedText)
  }
}
