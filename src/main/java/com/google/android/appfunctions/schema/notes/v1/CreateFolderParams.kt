package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for creating a new folder. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
class CreateFolderParams(
  /** The name of the folder. */
  val name: String
) {
  /**
   * Equality rests only on name, so two requests for the same folder name are equal.
   */
  override fun equals(other: Any?): Boolean = other is CreateFolderParams && name == other.name

  override fun hashCode(): Int = Objects.hash(name)
}
