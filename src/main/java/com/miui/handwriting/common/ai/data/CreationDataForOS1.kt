/*
 * Wraps a list of CreationImageForOS1 entries under the field result.
 */
package com.miui.handwriting.common.ai.data

data class CreationDataForOS1 (
    val result: List<CreationImageForOS1>
)
