/*
 * Builds Set wrappers for Long values. The list builder is not declared by SetFieldCompanion.
 */
package com.google.android.appfunctions.schema.common.v1.types

object LongField : SetFieldCompanion<Long> {
  override fun setField(value: Long) = SetLongField(value = value)

  override fun setNullableField(value: Long?) = SetLongNullableField(value = value)

  fun setListField(value: List<Long>) = SetLongListField(value = value)
}
