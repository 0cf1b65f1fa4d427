package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * CreateBookmarkParams represents a browser bookmark including its metadata like name and URL.
 *
 * @property namespace The deployment namespace of the function a certain type belongs to. Defaults
 *   to an empty string.
 * @property id The namespace-scoped unique identifier of the type.
 * @property name Title or name is the short title or name of the document being represented as the
 *   bookmark. Should not be null or empty.
 * @property url URL is the URL of the document being represented as the bookmark. Should not be a
 *   null or not a valid URL.
 */
public class CreateBookmarkParams(
  public val namespace: String = "",
  public val id: String = "",
  public val name: String,
  public val url: Uri,
) {

  /**
   * Only name and url count, so params differing just in namespace or id are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is CreateBookmarkParams) {
      return false
    }
    return this.name == other.name && this.url == other.url
  }

  /**
   * Hashes the same fields equals compares, so equal params share a hash code.
   */
  override fun hashCode(): Int {
    return Objects.hash(name, url)
  }
}
