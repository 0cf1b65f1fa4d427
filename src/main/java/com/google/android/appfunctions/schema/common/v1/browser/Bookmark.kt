package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * BookmarkObject represents a browser bookmark including its metadata like name and URL.
 *
 * @property namespace The deployment namespace of the function a certain type belongs to. Defaults
 *   to an empty string.
 * @property id The namespace-scoped unique identifier of the type.
 * @property name Title or name is the short title or name of the document being represented as the
 *   bookmark. Should not be null or empty.
 * @property url URL is the URL of the document being represented as the bookmark. Should not be a
 *   null or not a valid URL.
 */
public class Bookmark(
  public val namespace: String = "",
  public val id: String,
  public val name: String,
  public val url: Uri,
) {

  /**
   * namespace is ignored, so bookmarks differing only in namespace are equal. With no identity
   * shortcut, self-equality rests on the field comparison.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Bookmark) {
      return false
    }
    return this.id == other.id && this.name == other.name && this.url == other.url
  }

  /**
   * Uses the same three fields as equals, so equal bookmarks hash alike.
   */
  override fun hashCode(): Int {
    return Objects.hash(id, name, url)
  }
}
