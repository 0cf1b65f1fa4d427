package com.google.android.appfunctions.schema.common.v1.types

public object StringField : SetFieldCompanion<Any?> {
  /**
   * Unchecked cast: throws if value is null or not a String.
   */
  override fun setField(value: Any?): SetField<*> {
    return setField(value as String)
  }

  /**
   * A null value is accepted; any non-String value throws.
   */
  override fun setNullableField(value: Any?): SetField<*> {
    return setNullableField(value as String?)
  }

  /** Constructs a {@link SetStringField} for the given value */
  public fun setField(value: String): SetStringField {
    return SetStringField(value = value)
  }

  /** Constructs a {@link SetStringNullableField} for the given value */
  public fun setNullableField(value: String?): SetStringNullableField {
    return SetStringNullableField(value = value)
  }

  /** Constructs a {@link SetStringListField} for the given value */
  public fun setListField(value: List<String>): SetStringListField {
    return SetStringListField(value = value)
  }
}
