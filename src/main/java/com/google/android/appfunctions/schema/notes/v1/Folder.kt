package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Represents a folder where notes are stored. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
/**
 * Both id and name are non-null, and equality compares both.
 */
class Folder(
  /** Unique identifier for the folder. */
  val id: String,
  /** The name of the folder. */
  val name: String,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is Folder) return false
    return id == other.id && name == other.name
  }

  override fun hashCode(): Int = Objects.hash(id, name)

  companion object {
    // A fixed string, so renaming this package does not change its value.
    const val ASSIST_FOREGROUND_TYPE =
      "com.google.android.appfunctions.schema.notes.v1.FolderForeground"
  }
}
