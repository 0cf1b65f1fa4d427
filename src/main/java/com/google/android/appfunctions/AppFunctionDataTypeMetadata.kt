/*
 * Describes a data type used by an app function: qualified name, package, a category from the
 * AppFunctionDataType constants, list and nullability flags, and an optional component name.
 * Equality, hashing and toString all use these six properties.
 */
package com.google.android.appfunctions

import java.util.Objects

/** Represents the metadata of a data type used in an app function. */
class AppFunctionDataTypeMetadata(
  qualifiedName: String,
  packageName: String,
  @AppFunctionDataType category: Int,
  isRepeated: Boolean,
  val isNullable: Boolean,
  componentQualifiedName: String? = null,
) {
  val id: String = qualifiedName
  val namespace: String = packageName
  @AppFunctionDataType val dataType: Int = category
  val isList: Boolean = isRepeated
  val documentType: String? = componentQualifiedName

  /**
   * The same id in another namespace, or a differing isList or isNullable, makes two instances
   * unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AppFunctionDataTypeMetadata) return false
    return namespace == other.namespace &&
      id == other.id &&
      dataType == other.dataType &&
      documentType == other.documentType &&
      isList == other.isList &&
      isNullable == other.isNullable
  }

  /**
   * Hashes exactly the fields that equals compares, so equal instances share a hash code.
   */
  override fun hashCode(): Int =
    Objects.hash(namespace, id, dataType, documentType, isList, isNullable)

  override fun toString(): String =
    "AppFunctionDataTypeMetadata(namespace=$namespace, id=$id, dataType=$dataType, " +
      "documentType=$documentType, isList=$isList, isNullable=$isNullable)"
}
