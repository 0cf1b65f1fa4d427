/*
 * Static launchers that open the notes app's screens from the floating window: the full list, a
 * note by id or by cache entry, mind notes, handwritten notes and a new note. Every method builds
 * an explicit Intent with FLAG_ACTIVITY_NEW_TASK and starts it from the application context. The
 * note-specific ones choose the phone activity or, in pad mode, NotesListActivity. Extras carry
 * the note id, the view or edit mode and the float-window origin flag that the target screens
 * read.
 */
package com.miui.floatwindow.feature.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.model.NoteModel;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.PhoneHandWriteActivity;
import com.miui.notes.ui.activity.WebViewBrainActivity;
import com.miui.richeditor.EditorActionMode;

public class NoteOperationUtil {
    private static final String MIME_TYPE_TEXT_NOTE = "vnd.android.cursor.item/text_note";
    /**
     * Application context captured at class load; Android requires FLAG_ACTIVITY_NEW_TASK to start
     * activities from it, which every launch here sets.
     */
    private static Context sContext = NoteApp.getInstance();

    /**
     * CLEAR_TOP brings back an existing list activity in the task by finishing whatever sits above
     * it.
     */
    public static void showAllNotes() {
        Intent intent = new Intent(sContext, NotesListActivity.class);
        intent.setAction("com.miui.notes.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sContext.startActivity(intent);
    }

    /**
     * Used after an excerpt save, when only the id is known, so the folder falls back to -6 and
     * the theme to 0. CLEAR_TASK with TASK_ON_HOME replaces the target task and returns to the
     * home screen on back.
     */
    public static void openNote(long noteId) {
        Intent intent;
        if (!RomUtils.isPadMode()) {
            intent = new Intent(sContext, EditActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        } else {
            intent = new Intent(sContext, NotesListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        }
        intent.putExtra(Intent.EXTRA_UID, noteId);
        intent.putExtra("extra_folder_id", -6);
        intent.putExtra("action_mode", EditorActionMode.VIEW);
        intent.putExtra("is_from_float_window", true);
        intent.putExtra("note_theme_id", 0);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType(MIME_TYPE_TEXT_NOTE);
        sContext.startActivity(intent);
    }

    /**
     * Unlike the id-only overload, this one reads the folder from the database and the theme and
     * new-style flag from the cache entry.
     */
    public static void openNote(NoteCache noteCache) {

        Intent intent;
        if (!RomUtils.isPadMode()) {
            intent = new Intent(sContext, EditActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        } else {
            intent = new Intent(sContext, NotesListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        }
        intent.putExtra(Intent.EXTRA_UID, noteCache.getNote().getId());
        intent.putExtra("com.miui.notes.new_style", hasNewStyle(noteCache.getNote().getSnippet()));
        NoteEntity noteEntity = NoteEntity.load(sContext, "_id=" + noteCache.getNote().getId(), null);
        // Falls back to -6 when no NoteEntity row matches the id.
        intent.putExtra("extra_folder_id", noteEntity != null ? (int) noteEntity.getParentId() : -6);
        intent.putExtra("note_theme_id", noteCache.getNote().getThemeId());
        intent.putExtra("action_mode", EditorActionMode.VIEW);
        intent.putExtra("is_from_float_window", true);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType(MIME_TYPE_TEXT_NOTE);
        sContext.startActivity(intent);
    }

    /**
     * Super-lite devices get a toast and no launch. Non-empty JSON sets hasContent, and hasTree is
     * set only when the parsed entity is not a map; both go into the NoteLoadDataEntity as 1 or 0.
     * No MIME type is set, unlike the plain note launchers.
     */
    public static void openMindNote(NoteModel noteInfo, String json) {
        if (LiteUtils.isSuperLite()) {
            Toast.makeText(sContext, R.string.note_mindnote_not_support_in_phone_model, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean hasContent = false;
        boolean hasTree = false;
        if (!TextUtils.isEmpty(json)) {
            hasContent = true;
            Gson gson = new Gson();
            // The JSON must be at least 15 characters long, because parsing starts after the first
            // 15; an empty value skips this step and leaves both flags 0.
            MindEntity mindEntity = gson.fromJson(json.substring(15), MindEntity.class);
            hasTree = !mindEntity.isMap();
        }

        Intent intent;
        if (!RomUtils.isPadMode()) {
            intent = new Intent(sContext, WebViewBrainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        } else {
            intent = new Intent(sContext, NotesListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        }
        intent.putExtra(Intent.EXTRA_UID, noteInfo.getId());
        intent.putExtra("com.miui.notes.new_style", hasNewStyle(noteInfo.getSnippet()));
        intent.putExtra("action_mode", EditorActionMode.VIEW);
        intent.putExtra("is_from_float_window", true);
        NoteLoadDataEntity entity = new NoteLoadDataEntity(
                noteInfo.getId(),
                noteInfo.getFolderId(),
                "",
                1,
                noteInfo.getUpdatedAt(),
                hasTree ? 1 : 0, hasContent ? 1 : 0, noteInfo.getTitle(), false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        intent.putExtras(bundle);
        intent.setAction(Intent.ACTION_VIEW);
        sContext.startActivity(intent);
    }

    /**
     * The phone branch opens the handwriting screen without the float-window extra, which only the
     * pad branch adds.
     */
    public static void openHandWriteNote(NoteCache noteInfo){
        if (!RomUtils.isPadMode()) {
            Intent intent = new Intent(sContext, PhoneHandWriteActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            intent.putExtra(Intent.EXTRA_UID, noteInfo.getNote().getId());
            intent.putExtra("com.miui.notes.new_style", hasNewStyle(noteInfo.getNote().getSnippet()));
            intent.setAction(Intent.ACTION_VIEW);
            sContext.startActivity(intent);
        }else {
            Intent intent = new Intent(sContext, NotesListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            intent.putExtra(Intent.EXTRA_UID, noteInfo.getNote().getId());
            intent.putExtra("com.miui.notes.new_style", hasNewStyle(noteInfo.getNote().getSnippet()));
            intent.putExtra("is_from_float_window", true);
            intent.setAction(Intent.ACTION_VIEW);
            sContext.startActivity(intent);
        }
    }

    /**
     * Called with folder 0 by the add button; the phone launch uses the standard insert-or-edit
     * action, the pad launch uses its own action string, and both open in edit mode.
     */
    public static void addNote(long folderId) {
        if (!RomUtils.isPadMode()) {
            Intent intent = new Intent(sContext, EditActivity.class);
            intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
            intent.putExtra("com.miui.notes.folder_id", folderId);
            intent.putExtra("action_mode", EditorActionMode.EDIT);
            intent.putExtra("is_from_float_window", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            intent.setType(MIME_TYPE_TEXT_NOTE);
            sContext.startActivity(intent);
        } else {
            Intent intent = new Intent(sContext, NotesListActivity.class);
            intent.setAction("com.miui.pad.notes.action.INSERT_OR_EDIT");
            intent.putExtra("com.miui.notes.folder_id", folderId);
            intent.putExtra("action_mode", EditorActionMode.EDIT);
            intent.putExtra("is_from_float_window", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            intent.setType(MIME_TYPE_TEXT_NOTE);
            sContext.startActivity(intent);
        }
    }

    /**
     * Null or empty content returns false; "<new-format/>abc" returns true, and "abc<new-format/>"
     * returns false because only the prefix counts.
     */
    public static boolean hasNewStyle(String content) {
        return !TextUtils.isEmpty(content) && content.startsWith("<new-format/>");
    }

}
