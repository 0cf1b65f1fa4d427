/*
 * The public entry looks up the HyperOS version, but its `when` has only an else branch, so it
 * always calls onFailed.
 */
package com.miui.common.tool.softinputhelper

import android.view.View
import android.view.inputmethod.InputMethodManager
import com.miui.common.tool.RomUtils

object SoftKeyboardInputHelper {

    @JvmStatic
    fun boostKeyboardForFocusView(view: View, onFailed: (Unit) -> Unit) {
        when (RomUtils.getHyperOsVersion()) {
            else -> onFailed(Unit)
        }
    }

    /**
     * The returned lambda asks for the soft keyboard for `view` with flags 0 and returns
     * showSoftInput's result.
     */
    private fun boostKeyboardForFocusViewLambda(imm: InputMethodManager, view: View): () -> Boolean {
        return {
            imm.showSoftInput(view, 0)
        }
    }

}
