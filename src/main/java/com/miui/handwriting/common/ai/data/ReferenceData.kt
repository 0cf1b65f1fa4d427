/*
 * Wraps a list of ReferenceItemData entries under the field types.
 */
package com.miui.handwriting.common.ai.data

data class ReferenceData(
    val types: List<ReferenceItemData>,
)
