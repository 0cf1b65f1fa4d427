package com.miui.aimodel.sd.data.requestparam

import com.miui.handwriting.common.ai.data.requestparam.ParamImageInfo

/**
 * The "data" of an upload-meta request: the encryption algorithms and the images to upload.
 */
data class ParamUploadMetaData(val algorithm: List<String>, val imageInfo: List<ParamImageInfo>)
