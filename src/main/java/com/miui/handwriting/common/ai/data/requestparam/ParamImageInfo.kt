/*
 * Describes one image by its file hash and its file size, both as strings.
 */
package com.miui.handwriting.common.ai.data.requestparam

data class ParamImageInfo(val fileHash: String, val fileSize: String)
