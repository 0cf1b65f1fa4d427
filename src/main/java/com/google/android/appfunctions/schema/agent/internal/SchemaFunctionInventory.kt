/*
 * Declares the table from a schema's category, name and version to AppFunctionMetadata, which
 * SchemaFunctionManager finds through KClassUtil.findImpl and reads for each metadata request.
 */
package com.google.android.appfunctions.schema.agent.internal

import com.google.android.appfunctions.AppFunctionMetadata
import java.util.Objects

internal interface SchemaFunctionInventory {

  /**
   * Equality and hashing use all three fields, so a key rebuilt from a request finds an entry
   * stored under the same values.
   */
  class SchemaFunctionKey(
    val category: String,
    name: String,
    version: Int,
  ) {
    val schemaName: String = name
    val schemaVersion: Int = version

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is SchemaFunctionKey) {
        return false
      }
      return Objects.equals(category, other.category) &&
        Objects.equals(schemaName, other.schemaName) &&
        schemaVersion == other.schemaVersion
    }

    override fun hashCode(): Int {
      return Objects.hash(category, schemaName, schemaVersion)
    }

    override fun toString(): String {
      return "SchemaFunctionKey(category='$category', schemaName='$schemaName', schemaVersion=$schemaVersion)"
    }
  }

  /**
   * A key with no entry gives null, which getSchemaAppFunctionMetadata returns as is.
   */
  val schemaFunctionMap: Map<SchemaFunctionKey, AppFunctionMetadata>
}
