/*
 * Builds the single, nullable and list Set wrappers for ByteArray. setListField lies outside the
 * SetFieldCompanion interface.
 */
package com.google.android.appfunctions.schema.common.v1.types

object ByteArrayField : SetFieldCompanion<ByteArray> {
  override fun setField(value: ByteArray) = SetByteArrayField(value = value)

  override fun setNullableField(value: ByteArray?) = SetByteArrayNullableField(value = value)

  fun setListField(value: List<ByteArray>) = SetByteArrayListField(value = value)
}
