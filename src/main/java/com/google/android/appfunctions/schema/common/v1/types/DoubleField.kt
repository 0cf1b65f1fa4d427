/*
 * Builds Set wrappers for Double values. The list builder is a plain member that SetFieldCompanion
 * does not declare.
 */
package com.google.android.appfunctions.schema.common.v1.types

object DoubleField : SetFieldCompanion<Double> {
  override fun setField(value: Double) = SetDoubleField(value = value)

  override fun setNullableField(value: Double?) = SetDoubleNullableField(value = value)

  fun setListField(value: List<Double>) = SetDoubleListField(value = value)
}
