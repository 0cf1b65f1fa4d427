/*
 * Holds a single string field named iv.
 */
package com.miui.handwriting.common.ai.data

data class Options(
    val iv: String,
)
