/*
 * Top-level compile-time Int constants that separate a normal type from a thinking type.
 */
package com.miui.handwriting.common.data.bean

const val NORMAL_TYPE:Int = 0
const val THINKING_TYPE:Int = 3
