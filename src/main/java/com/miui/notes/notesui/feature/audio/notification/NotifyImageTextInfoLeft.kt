package com.miui.notes.notesui.feature.audio.notification

/**
 * 图文信息类
 */
data class NotifyImageTextInfoLeft (
    var type: Int? = null, // 代表左侧图片样式
    var picInfo: NotifyPicInfo? = null, // 表示左侧图片的信息
)
