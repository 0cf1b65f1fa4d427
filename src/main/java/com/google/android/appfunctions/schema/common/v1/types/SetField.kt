package com.google.android.appfunctions.schema.common.v1.types

/**
 * Calls default only when the field is null, not when its value is.
 */
public fun <T> SetField<T>?.valueOr(default: () -> T): T {
  return if (this != null) this.value else default()
}

/** A field of an update request that is set to [value]; a null SetField leaves the field as it is. */
public interface SetField<T> {
  public val value: T
}

/** Builds the [SetField] wrappers of one type. */
public interface SetFieldCompanion<T> {
  public fun setField(value: T): SetField<*>

  public fun setNullableField(value: T?): SetField<*>
}
