package com.miui.notes.notesui.feature.audio.notification

/**
 * 聊天样式通知
 */
data class NotifyChatInfo (
    var picProfile: String? = null,
    var picProfileDark: String? = null,
    var appIconPkg: String? = null,
    var title: String? = null,
    var content: String? = null,
    var colorTitle: String? = null,
    var colorTitleDark: String? = null,
    var colorContent: String? = null,
    var colorContentDark: String? = null,
    var timerInfo: NotifyTimerInfo? = null
)
