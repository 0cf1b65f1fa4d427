/*
 * Upload metadata with algorithm names and image info but no guide image list.
 */
package com.miui.handwriting.common.ai.data.requestparam

data class ParamUploadMetaDataForOS1(
    val algorithm: List<String>,
    val imageInfo: List<ParamImageInfo>
)
