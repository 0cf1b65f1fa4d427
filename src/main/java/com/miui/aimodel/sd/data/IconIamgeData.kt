/*
 * Wraps a list of IconImage values under a single result field.
 */
package com.miui.aimodel.sd.data

data class IconIamgeData(val result: List<IconImage>)
