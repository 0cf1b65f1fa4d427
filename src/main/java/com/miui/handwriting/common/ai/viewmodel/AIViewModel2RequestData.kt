/*
 * Suspend wrappers so that requestData can load the theme list and the reference images as
 * coroutines.
 */
package com.miui.handwriting.common.ai.viewmodel

// requestData 中分别加载主题列表和参考图。
internal suspend fun AIViewModel2.requestListThemeCoroutine() {
    requestListTheme()
}

internal suspend fun AIViewModel2.requestReferenceItemCoroutine() {
    requestReferenceItem()
}
