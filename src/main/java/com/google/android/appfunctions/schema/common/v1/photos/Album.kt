/*
 * Holds an album's id, title and creation time; equality and hashing use id, title and dateCreated
 * but ignore namespace.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

public class Album(
  public val namespace: String = "",
  public val id: String,
  public val title: String,
  public val dateCreated: DateTime,
) {
  override fun equals(other: Any?): Boolean {
    return other is Album &&
      id == other.id &&
      title == other.title &&
      dateCreated == other.dateCreated
  }

  override fun hashCode(): Int {
    // Hashes the same fields that equals compares, keeping the two consistent.
    return Objects.hash(id, title, dateCreated)
  }
}
