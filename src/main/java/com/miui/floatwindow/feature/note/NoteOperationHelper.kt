/*
 * Opens the notes app's screens from the floating window. Each public method builds an Intent on
 * the application context, picks the target activity by whether pad mode is on, and starts it.
 * Because the context is the Application and not an Activity, every intent carries
 * FLAG_ACTIVITY_NEW_TASK. In phone mode the intent goes straight to the editor, handwriting or
 * mind-map screen. In pad mode it goes to NotesListActivity with the same note extras. The open
 * methods share hasNewStyle to mark notes whose snippet starts with the new-format marker, and the
 * only other state is the cached application context.
 */
package com.miui.floatwindow.feature.note

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.google.gson.Gson
import com.miui.common.app.BaseNoteApp
import com.miui.common.base.NoteLoadDataEntity
import com.miui.common.tool.LiteUtils
import com.miui.common.tool.Logger
import com.miui.common.tool.RomUtils
import com.miui.notes.R
import com.miui.notes.cache.NoteCache
import com.miui.notes.model.MindEntity
import com.miui.notes.model.NoteEntityHelper
import com.miui.notes.model.NoteModel
import com.miui.notes.ui.NotesListActivity
import com.miui.notes.ui.activity.EditActivity
import com.miui.notes.ui.activity.PhoneHandWriteActivity
import com.miui.notes.ui.activity.PhoneMultiHandWriteActivity
import com.miui.notes.ui.activity.WebViewBrainActivity
import com.miui.richeditor.EditorActionMode
import kotlin.jvm.JvmStatic

object NoteOperationHelper {
    /**
     * This MIME type is set only on the text-note intents from openNote and addNote. The mind-map
     * and handwriting intents carry no type.
     */
    private const val MIME_TYPE_TEXT_NOTE = "vnd.android.cursor.item/text_note"

    /**
     * This is resolved once, when the object is first used. The cast assumes the BaseNoteApp
     * instance is an Application.
     */
    private val sContext = BaseNoteApp.getInstance() as Application

    fun showAllNotes() {
        sContext.startActivity(Intent(sContext, NotesListActivity::class.java).apply {
            this.action = "com.miui.notes.action.VIEW"
            // With CLEAR_TOP, an existing list activity in the task is brought forward and the
            // activities above it are finished, instead of a second list being stacked.
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        })
    }

    fun openNote(noteId: Long) {
        Logger.d("FloatFullWindow", " openNote: noteId=$noteId ,to EditActivity")
        // On a phone this opens the editor directly. In pad mode it routes to the list activity,
        // which receives the same extras.
        val intent = if (!RomUtils.isPadMode()) {
            Intent(sContext, EditActivity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK empties the target task before the launch, so
                // the editor becomes its root. TASK_ON_HOME makes Back return to the home screen.
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
            }
        } else {
            Intent(sContext, NotesListActivity::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
            }
        }

        with(intent) {
            putExtra(Intent.EXTRA_UID, noteId)
            // The folder and theme are fixed values here. The NoteCache overload reads them from
            // the note instead.
            putExtra("extra_folder_id", -6)
            putExtra("action_mode", EditorActionMode.VIEW)
            putExtra("is_from_float_window", true)
            putExtra("note_theme_id", 0)
            this.action = Intent.ACTION_VIEW
            type = MIME_TYPE_TEXT_NOTE
        }
        sContext.startActivity(intent)
    }

    /**
     * This uses the same routing and flags as openNote(Long), but also sets new_style, the real
     * parent folder and the cached theme.
     */
    fun openNote(noteCache: NoteCache) {
        val intent = if (!RomUtils.isPadMode()) {
            Intent(sContext, EditActivity::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
            }
        } else {
            Intent(sContext, NotesListActivity::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
            }
        }

        with(intent) {
            putExtra(Intent.EXTRA_UID, noteCache.note.id)
            putExtra("com.miui.notes.new_style", hasNewStyle(noteCache.note.snippet))
            val noteEntity =
                NoteEntityHelper.load(sContext, "_id=${noteCache.note.id}", null)
            putExtra("extra_folder_id", noteEntity?.parentId?.toInt() ?: -6)
            putExtra("note_theme_id", noteCache.note.themeId)
            putExtra("action_mode", EditorActionMode.VIEW)
            putExtra("is_from_float_window", true)
            this.action = Intent.ACTION_VIEW
            type = MIME_TYPE_TEXT_NOTE
        }
        sContext.startActivity(intent)
    }

    fun openMindNote(
        noteModel: NoteModel,
        mindEntity: String
    ) {
        // On super-lite devices the method only shows a toast and starts no activity.
        if (LiteUtils.isSuperLite()) {
            Toast.makeText(
                sContext,
                R.string.note_mindnote_not_support_in_phone_model,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            var isMapStyle = false
            var isCloudMindNoteExist = false
            // An empty mindEntity leaves both flags false, so the entity gets 0 and 0. A non-empty
            // string shorter than 15 characters makes substring throw.
            if (!TextUtils.isEmpty(mindEntity)) {
                // Strip the snippet prefix before parsing the JSON
                val entity = Gson().fromJson(
                    mindEntity.substring(15),
                    MindEntity::class.java
                )
                isMapStyle = !entity.isMap
                isCloudMindNoteExist = true
            }
            val intent = if (!RomUtils.isPadMode()) {
                Intent(sContext, WebViewBrainActivity::class.java).apply {
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                }
            } else {
                Intent(sContext, NotesListActivity::class.java).apply {
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                }
            }
            with(intent) {
                this.putExtra(Intent.EXTRA_UID, noteModel.id)
                this.putExtra("com.miui.notes.new_style", hasNewStyle(noteModel.snippet))
                this.putExtra("action_mode", EditorActionMode.VIEW)
                this.putExtra("is_from_float_window", true)
            }

            // The two flags are passed as ints. For example, a parsed entity with isMap false
            // gives isMapStyle true, which is passed as 1, and the cloud flag is 1.
            val localNote = NoteLoadDataEntity(
                noteModel.id,
                noteModel.folderId,
                "",
                1,
                noteModel.updatedAt,
                if (isMapStyle) 1 else 0,
                if (isCloudMindNoteExist) 1 else 0,
                noteModel.title,
                false,
                null
            )
            val bundle = Bundle()
            // putExtras merges this bundle into the intent beside the extras set above, so the
            // target reads the serialized entity under "entity".
            bundle.putSerializable("entity", localNote)
            intent.putExtras(bundle)
            // No MIME type is set on this intent, unlike the text-note launches.
            intent.action = Intent.ACTION_VIEW
            sContext.startActivity(intent)
        }
    }

    fun openHandWriteNote(noteCache: NoteCache) {
        // The phone branch omits is_from_float_window, while the pad branch adds it. The other
        // extras and flags match in both branches.
        if (!RomUtils.isPadMode()) {
            val intent = Intent(sContext, PhoneHandWriteActivity::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                putExtra(Intent.EXTRA_UID, noteCache.note.id)
                putExtra("com.miui.notes.new_style", hasNewStyle(noteCache.note.snippet))
                this.action = Intent.ACTION_VIEW
            }
            sContext.startActivity(intent)
        } else {
            val intent = Intent(sContext, NotesListActivity::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                putExtra(Intent.EXTRA_UID, noteCache.note.id)
                putExtra("com.miui.notes.new_style", hasNewStyle(noteCache.note.snippet))
                putExtra("is_from_float_window", true)
                this.action = Intent.ACTION_VIEW
            }
            sContext.startActivity(intent)
        }
    }

    fun openMultiHandWriteNote(noteCache: NoteCache) {
        if (!RomUtils.isPadMode()) {
            val intent = Intent(sContext, PhoneMultiHandWriteActivity::class.java).apply {
                // Unlike the other note launches, this keeps the existing task. CLEAR_TOP only
                // finishes activities above an existing instance of the target.
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra(Intent.EXTRA_UID, noteCache.note.id)
                putExtra("com.miui.notes.new_style", hasNewStyle(noteCache.note.snippet))
                this.action = Intent.ACTION_VIEW
            }
            sContext.startActivity(intent)
        } else {
            val intent = Intent(sContext, NotesListActivity::class.java).apply {
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra(Intent.EXTRA_UID, noteCache.note.id)
                putExtra("com.miui.notes.new_style", hasNewStyle(noteCache.note.snippet))
                putExtra("is_from_float_window", true)
                this.action = Intent.ACTION_VIEW
            }
            sContext.startActivity(intent)
        }
    }

    /**
     * This creates a note in folderId in edit mode. A phone uses the standard insert-or-edit
     * action on EditActivity, and pad mode uses a custom action on the list activity with
     * CLEAR_TOP.
     */
    fun addNote(folderId: Long) {
        if (!RomUtils.isPadMode()) {
            sContext.startActivity(Intent(sContext, EditActivity::class.java).apply {
                this.action = Intent.ACTION_INSERT_OR_EDIT
                putExtra("com.miui.notes.folder_id", folderId)
                putExtra("action_mode", EditorActionMode.EDIT)
                putExtra("is_from_float_window", true)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                type = MIME_TYPE_TEXT_NOTE
            })
        } else {
            sContext.startActivity(Intent(sContext, NotesListActivity::class.java).apply {
                this.action = "com.miui.pad.notes.action.INSERT_OR_EDIT"
                putExtra("com.miui.notes.folder_id", folderId)
                putExtra("action_mode", EditorActionMode.EDIT)
                putExtra("is_from_float_window", true)
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                type = MIME_TYPE_TEXT_NOTE
            })
        }
    }

    @JvmStatic
    fun hasNewStyle(content: String?): Boolean {
        // The isEmpty check rules out null before the !! is applied. For example,
        // "<new-format/>abc" gives true, while null, "" or a string with the marker elsewhere
        // gives false.
        return if (!TextUtils.isEmpty(content)) content!!.startsWith("<new-format/>") else false
    }
}
