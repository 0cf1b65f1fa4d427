package com.google.android.appfunctions.schema.agent

import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.internal.utils.KClassUtil
import com.google.android.appfunctions.schema.agent.internal.SchemaFunctionInventory

public class SchemaFunctionManager
internal constructor(private val schemaFunctionInventory: SchemaFunctionInventory) {

  /**
   * Returns the [AppFunctionMetadata] for a schema-based AppFunction that matches the provided
   * [GetSchemaAppFunctionMetadataRequest].
   *
   * @return An [AppFunctionMetadata] if a function matching the given schema is found; otherwise,
   *   returns `null`.
   */
  public fun getSchemaAppFunctionMetadata(
    request: GetSchemaAppFunctionMetadataRequest
  ): AppFunctionMetadata? {
    // The map is keyed by SchemaFunctionKey, so the request's three fields are copied into one;
    // with no matching entry the lookup returns null.
    return schemaFunctionInventory
      .schemaFunctionMap[
        SchemaFunctionInventory.SchemaFunctionKey(request.category, request.schemaName, request.schemaVersion)]
  }

  companion object {
    /**
     * Volatile so a thread reading outside the lock sees a fully constructed instance.
     */
    @Volatile private var instance: SchemaFunctionManager? = null

    // Double-checked locking so the inventory lookup runs only once.
    @JvmStatic
    public fun getInstance(): SchemaFunctionManager {
      return instance
        ?: synchronized(this) {
          // Re-read under the lock: another thread may have set instance while this one waited,
          // and findImpl should not run twice.
          instance
            ?: SchemaFunctionManager(
                KClassUtil.findImpl(SchemaFunctionInventory::class.java) as SchemaFunctionInventory
              )
              .also { instance = it }
        }
    }
  }
}
