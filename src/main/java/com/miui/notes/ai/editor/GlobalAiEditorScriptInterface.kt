/*
 * Overrides the view-mode getter exposed to page JavaScript so that it always returns "panel-v2".
 */
package com.miui.notes.ai.editor

import android.webkit.JavascriptInterface

class GlobalAiEditorScriptInterface : AiEditorScriptInterface() {

    companion object {
        const val TAG = "GlobalAiEditorScriptInterface"
        const val PANEL_MODE = "panel-v2"
    }

    @JavascriptInterface
    override fun getViewMode(): String {
        return PANEL_MODE
    }
}
