package com.google.android.appfunctions.schema.common.v1.types

/**
 * Calls default only when the field is null, not when its value is.
 */
public fun <T> SetField<T>?.valueOr(default: () -> T): T {
  return if (this != null) this.value else default()
}
