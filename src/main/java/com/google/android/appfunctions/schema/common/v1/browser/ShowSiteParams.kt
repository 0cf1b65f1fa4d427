package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * ShowSiteParams represents the parameters for showing a site.
 *
 * @property namespace The deployment namespace of the function a certain type belongs to. Defaults
 *   to an empty string.
 * @property id The namespace-scoped unique identifier of the type.
 * @property url url to show.
 * @property shouldShowInNewTab whether to open the site in a new tab or the current tab.
 */
public class ShowSiteParams(
  public val namespace: String = "",
  public val id: String = "",
  public val url: Uri,
  @JvmField public val shouldShowInNewTab: Boolean,
) {

  /**
   * namespace and id are ignored; the same url with a different shouldShowInNewTab is unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is ShowSiteParams) {
      return false
    }
    return this.url == other.url && this.shouldShowInNewTab == other.shouldShowInNewTab
  }

  /**
   * Hashes the fields equals compares, so equal params share a hash code.
   */
  override fun hashCode(): Int {
    return Objects.hash(url, shouldShowInNewTab)
  }
}
