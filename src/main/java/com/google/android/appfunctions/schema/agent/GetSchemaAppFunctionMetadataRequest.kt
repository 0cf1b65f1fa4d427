/*
 * Holds the category, schema name and version that SchemaFunctionManager copies into a
 * SchemaFunctionKey to look up metadata.
 */
package com.google.android.appfunctions.schema.agent

import java.util.Objects

/** The request to get the metadata related to a given schema. */
public class GetSchemaAppFunctionMetadataRequest(
  public val category: String,
  public val schemaName: String,
  public val schemaVersion: Int,
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is GetSchemaAppFunctionMetadataRequest) {
      return false
    }
    // Requests are equal only when all three fields match, so versions 1 and 2 of one schema count
    // as different requests.
    return Objects.equals(category, other.category) &&
      Objects.equals(schemaName, other.schemaName) &&
      schemaVersion == other.schemaVersion
  }

  /**
   * Hashes the same three fields equals compares, so equal requests hash alike.
   */
  override fun hashCode(): Int {
    return Objects.hash(category, schemaName, schemaVersion)
  }

  override fun toString(): String {
    return "GetSchemaAppFunctionMetadataRequest(category='$category', schemaName='$schemaName', schemaVersion=$schemaVersion)"
  }
}
