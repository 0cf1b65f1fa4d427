/*
 * Builds Set wrappers for Float values. The list builder is a plain member that SetFieldCompanion
 * does not declare.
 */
package com.google.android.appfunctions.schema.common.v1.types

object FloatField : SetFieldCompanion<Float> {
  override fun setField(value: Float) = SetFloatField(value = value)

  override fun setNullableField(value: Float?) = SetFloatNullableField(value = value)

  fun setListField(value: List<Float>) = SetFloatListField(value = value)
}
