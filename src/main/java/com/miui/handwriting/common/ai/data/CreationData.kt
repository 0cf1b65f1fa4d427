/*
 * Wraps a list of CreationImage entries under the field result.
 */
package com.miui.handwriting.common.ai.data

data class CreationData(
    val result: List<CreationImage>
)
