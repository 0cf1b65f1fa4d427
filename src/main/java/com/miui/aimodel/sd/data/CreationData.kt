/*
 * Wraps a list of CreationImage values under a single result field.
 */
package com.miui.aimodel.sd.data

data class CreationData(val result: List<CreationImage>)
