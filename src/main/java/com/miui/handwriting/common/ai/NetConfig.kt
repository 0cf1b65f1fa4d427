/*
 * Holds request field names and the AI service endpoint URLs, picking one of two hosts by whether
 * RomUtils reports an international build. Kotlin runs this object's property initializers and
 * init block in declaration order, so the init block runs before any URL is built. That init block
 * writes the timeout config and log flag into the aiengine NetConfig on first access. Each URL is
 * built once, at initialization, so its host stays fixed for the life of the process.
 */
package com.miui.handwriting.common.ai

import com.miui.aiengine.common.TimeOutConfig
import com.miui.libhandwritingpage.utils.RomUtils

object NetConfig {
    /**
     * These are const vals, which are inlined where used, so reading them never triggers the init
     * block.
     */
    const val PARAM_MI_ID = "miId"
    const val PARAM_OA_ID = "oaid"
    const val PARAM_REQUEST_ID = "requestId"
    const val PARAM_TIMESTAMP = "timestamp"
    const val PARAM_DATA = "data"
    const val PARAM_PROMPT = "prompt"
    const val PARAM_FILE = "file"
    const val PARAM_GUILD_FILE = "guideFile"
    const val PARAM_MASK_COORDINATES = "maskCoordinates"
    const val PARAM_RATE = "rate"
    const val PARAM_CREATION_TYPE = "type"
    const val PARAM_CREATION_NUM = "num"
    const val PARAM_THEME_ID = "themeId"
    const val PARAM_THEME = "theme"
    const val AES_GCM_256 = "AES-GCM-256"

    private fun getBaseUrl(): String {
        return if (RomUtils.isInternationalBuild()) {
            "https://ai-global.example"
        } else {
            "https://ai-service.example"
        }

    }

    init {
        // Assigns to the aiengine library's NetConfig, not to this object, and happens once, when
        // this object is first initialized.
        com.miui.aiengine.common.NetConfig.timeOutConfig = TimeOutConfig(60, 60, 60, 60)
        // 打开日志
        com.miui.aiengine.common.NetConfig.logOn = true
    }

    // 获取ai能力版本号
    val URL_GET_VERSION = getBaseUrl() + "/creationV2/getVersion"

    // 获取主题列表
    val URL_THEME = getBaseUrl() + "/creationV2/listTheme"

    // 上传用户手写笔迹
    val URL_UPLOAD_META = getBaseUrl() + "/creationV2/uploadMeta"

    // 图片生成接口
    val URL_CREATION = getBaseUrl() + "/creationV2/create"

    // 手写图片优化接口
    val URL_ENHANCE = getBaseUrl() + "/creationV2/enhance"

    // 获取参考借鉴类型接口
    val URL_GET_REFERENCE = getBaseUrl() + "/creationV2/listType"

    // 根据参考借鉴信息获取位置优化后的名字和icon信息
    val URL_GET_THEME_BY_FILE = getBaseUrl() + "/creationV2/polish"

    // 根据prompt获取名字和icon信息
    val URL_GET_THEME_BY_PROMPT = getBaseUrl() + "/creationV2/getTheme"


}
