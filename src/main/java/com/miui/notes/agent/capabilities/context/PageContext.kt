/*
 * Creating a PageContext builds five MutableStateFlow instances with initial values null,
 * PageState.NONE, false, null and null.
 */
package com.miui.notes.agent.capabilities.context

import kotlinx.coroutines.flow.MutableStateFlow

import page.PageState

class PageContext {
    // 以初始值创建页面状态流
    init {
        MutableStateFlow(null)
        MutableStateFlow(PageState.NONE)
        MutableStateFlow(false)
        MutableStateFlow(null)
        MutableStateFlow(null)
    }

    companion object
}
