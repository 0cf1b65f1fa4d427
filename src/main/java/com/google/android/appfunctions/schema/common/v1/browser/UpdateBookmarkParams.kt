package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetUriField

import java.util.Objects

class UpdateBookmarkParams(
  val namespace: String = "",
  val id: String = "",

  /** The identifier for the bookmark to be edited. */
  val bookmarkId: String,
  /** The name of the bookmark. */
  val name: SetStringField? = null,
  /** The URL of the bookmark. */
  val url: SetUriField? = null,
) {
  /**
   * Compares only bookmarkId, name and url; params differing just in namespace or id are equal.
   */
  override fun equals(other: Any?) : Boolean {
      if (other is UpdateBookmarkParams) {
          if (bookmarkId != other.bookmarkId) return false
          if (name != other.name) return false
          if (url != other.url) return false
          return true;
      }
      return false;
  }

  /**
   * Hashes the same fields as equals so equal params hash alike.
   */
  override fun hashCode(): Int {
      return Objects.hash(bookmarkId, name, url)
  }
}
