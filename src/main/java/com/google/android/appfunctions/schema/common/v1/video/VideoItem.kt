package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * The type of video item.
 *
 * @property namespace The namespace that this type belongs to.
 * @property id The unique identifier for this object. There is no expectation this must be
 *   universally unique.
 * @property title video title
 * @property durationInSecond video duration
 * @property thumbnailUri thumbnail uri
 * @property thumbnailWidth thumbnail width
 * @property thumbnailHeight thumbnail height
 * @property categories short categories that describe the video
 * @property attributionText The description on where the video is from
 * @property transcriptId id of the transcript.
 */
public class VideoItem(
  public val namespace: String = "",
  public val id: String,
  public val title: String,
  public val durationInSecond: Long,
  public val thumbnailUri: Uri,
  public val thumbnailWidth: Int,
  public val thumbnailHeight: Int,
  public val categories: List<String> = listOf(),
  public val attributionText: String,
  public val transcriptId: String,
) {
  /** Returns true if the compared object matches in all properties except namespace. */
  public override fun equals(other: Any?): Boolean {
    // Every field except namespace must match. Categories compare as ordered lists, so the same
    // categories in another order make the items unequal.
    return other is VideoItem &&
      this.id == other.id &&
      this.title == other.title &&
      this.durationInSecond == other.durationInSecond &&
      this.thumbnailUri == other.thumbnailUri &&
      this.thumbnailWidth == other.thumbnailWidth &&
      this.thumbnailHeight == other.thumbnailHeight &&
      this.categories == other.categories &&
      this.attributionText == other.attributionText &&
      this.transcriptId == other.transcriptId
  }

  public override fun hashCode(): Int {
    // Must list the same fields as equals. Adding a field to one without the other lets equal
    // items hash apart.
    return Objects.hash(
      id,
      title,
      durationInSecond,
      thumbnailUri,
      thumbnailWidth,
      thumbnailHeight,
      categories,
      attributionText,
      transcriptId,
    )
  }
}
