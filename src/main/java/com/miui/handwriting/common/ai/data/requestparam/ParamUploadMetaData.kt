/*
 * Upload metadata made of algorithm names, one info entry per image, and optional guide image
 * info.
 */
package com.miui.handwriting.common.ai.data.requestparam

data class ParamUploadMetaData(
    val algorithm: List<String>,
    val imageInfo: List<ParamImageInfo>,
    val guideImageInfo: List<ParamImageInfo>?
)
