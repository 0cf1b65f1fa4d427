/*
 * Carries one string field, iv, nested inside UploadMetaData.
 */
package com.miui.aimodel.sd.data

data class Options(val iv: String)
