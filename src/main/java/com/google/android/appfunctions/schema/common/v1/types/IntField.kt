/*
 * Builds Set wrappers for Int values. The list builder is not declared by SetFieldCompanion.
 */
package com.google.android.appfunctions.schema.common.v1.types

object IntField : SetFieldCompanion<Int> {
  override fun setField(value: Int) = SetIntField(value = value)

  override fun setNullableField(value: Int?) = SetIntNullableField(value = value)

  fun setListField(value: List<Int>) = SetIntListField(value = value)
}
