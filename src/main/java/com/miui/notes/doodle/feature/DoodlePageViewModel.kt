/*
 * Exposes whether the doodle page's config popup is shown as a read-only StateFlow. It is backed
 * by a private mutable flow that starts at false.
 */
package com.miui.notes.doodle.feature

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class DoodlePageViewModel : ViewModel() {

    private val _isShowConfigPopupWindow = MutableStateFlow(false)
    val isShowConfigPopupWindowState = _isShowConfigPopupWindow.asStateFlow()
}
