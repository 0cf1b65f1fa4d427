/*
 * Acts as the flow collector for ShareEvent values on behalf of ExternalShareActivity, and every
 * event ends by finishing that activity. NavigateToNote logs the note id, then opens
 * NoteEditorActivity with that id. ShowError logs the message and shows it as a toast when it is
 * non-empty.
 */
package com.miui.notes.notesui.feature.note.presentation.share

import android.content.Intent
import android.widget.Toast
import com.miui.notes.notesui.feature.note.presentation.editor.webview.NoteEditorActivity
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger as Logger2

/**
 * 事件收集器
 */
class ExternalShareEventCollector(
    private val activity: ExternalShareActivity
) : FlowCollector<ShareEvent> {

    override suspend fun emit(value: ShareEvent) {

        when (value) {

            is ShareEvent.NavigateToNote -> {

                Logger2.info("ExternalShareActivity","NavigateToNote: noteId=${value.noteId}, opening NoteEditorActivity")

                val intent = Intent(activity, NoteEditorActivity::class.java)

                intent.putExtra("extra_note_id", value.noteId)
                activity.startActivity(intent)

                // Finishing after startActivity keeps the share screen out of the back stack
                // behind the editor.
                activity.finish()
            }

            is ShareEvent.ShowError -> {

                Logger2.error("ExternalShareActivity","ShowError: ${value.message}")

                // An empty message is still logged and still finishes the activity, only without a
                // toast.
                if (value.message.isNotEmpty()) {
                    Toast.makeText(activity, value.message, Toast.LENGTH_SHORT).show()
                }

                activity.finish()
            }
        }
    }
}
