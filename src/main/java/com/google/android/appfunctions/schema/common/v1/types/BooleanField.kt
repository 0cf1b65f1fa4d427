/*
 * Builds the single, nullable and list Set wrappers for Boolean. Only the first two are reachable
 * through SetFieldCompanion.
 */
package com.google.android.appfunctions.schema.common.v1.types

object BooleanField : SetFieldCompanion<Boolean> {
  override fun setField(value: Boolean) = SetBooleanField(value = value)

  override fun setNullableField(value: Boolean?) = SetBooleanNullableField(value = value)

  fun setListField(value: List<Boolean>) = SetBooleanListField(value = value)
}
