/*
 * Starts the quick note settings activity through an explicit intent built on whatever context the
 * caller passes in.
 */
package com.miui.notes.notesui.feature.note.presentation.settings

import android.content.Context
import android.content.Intent
import com.miui.todo.feature.settings.QuickNotePreferenceActivity

// 快捷笔记入口：打开快捷笔记设置页面
object QuickNoteUtils {

    fun launchQuickNotes(context: Context) {
        context.startActivity(Intent(context, QuickNotePreferenceActivity::class.java))
    }
}
