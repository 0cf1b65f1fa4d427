package com.miui.notes.page

import android.view.View
import com.miui.notes.notesui.feature.noteimport.ImportProcessingActivity

/**
 * Keeps the end of the import screen's growing text in view: each time the text lays out anew, its scroll view goes
 * to the bottom. [which] names the screen's content (3, the import text).
 */
class ContentLayoutListener(private val activity: ImportProcessingActivity, private val which: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (bottom != oldBottom) activity.scrollView.post { activity.scrollView.fullScroll(View.FOCUS_DOWN) }
    }
}
