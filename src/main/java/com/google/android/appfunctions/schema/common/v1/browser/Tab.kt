package com.google.android.appfunctions.schema.common.v1.browser

import java.util.Objects

/** A browser tab, identified by [id], as findTabs returns it. */
public class Tab(
  public val namespace: String = "",
  public val id: String,
) {
  override fun equals(other: Any?): Boolean = other is Tab && id == other.id

  override fun hashCode(): Int = Objects.hash(id)
}
