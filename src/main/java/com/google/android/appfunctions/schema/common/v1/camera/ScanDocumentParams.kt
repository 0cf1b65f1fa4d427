/*
 * Arguments for ScanDocument; equality checks only the type, so any two instances are equal and
 * hash alike.
 */
package com.google.android.appfunctions.schema.common.v1.camera

import java.util.Objects

class ScanDocumentParams(val namespace: String = "", val id: String = "") {
  override fun equals(other: Any?): Boolean = other is ScanDocumentParams

  override fun hashCode(): Int = Objects.hash()
}
