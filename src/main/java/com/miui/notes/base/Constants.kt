/*
 * Exposes MODULE_TAG, a single constant string with the value Base.
 */
package com.miui.notes.base

object Constants {
    val MODULE_TAG = "Base"
}
