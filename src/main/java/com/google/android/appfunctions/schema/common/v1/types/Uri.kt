package com.google.android.appfunctions.schema.common.v1.types

import java.util.Objects

/** A URI, such as a web address or a content URI, held as its string form [uri]. */
public class Uri(
  public val namespace: String = "",
  public val id: String = "",
  public val uri: String,
) {
  // Only the URI string counts; namespace and id are not compared.
  override fun equals(other: Any?): Boolean = other is Uri && uri == other.uri

  override fun hashCode(): Int = Objects.hash(uri)
}
