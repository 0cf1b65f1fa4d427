/*
 * Builds NoteLoadDataEntity objects in two ways: by copying id, folder, type, modified time and
 * widget fields from a WorkingNote, or by wrapping plain text as mind-note content. For mind
 * notes, create parses the stored JSON to find the content type. The text path escapes quotes,
 * backslashes and control characters so the content can be placed inside a JSON string.
 */
package com.miui.common.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.WorkingNote;

public class NoteLoadDataBuilder {

    public static NoteLoadDataEntity create(WorkingNote note) {
        NoteLoadDataEntity loadDataEntity = new NoteLoadDataEntity();
        loadDataEntity.setNoteId(note.getNoteId());
        loadDataEntity.setFolderId(note.getFolderId());
        // TextUtils.equals is null-safe, so a null type counts as not "common" and gives note type
        // 1.
        if (TextUtils.equals(note.getWorkingNoteType(), "common")) {
            loadDataEntity.setNoteType(0);
        } else {
            loadDataEntity.setNoteType(1);
            String mindContent = note.getWorkingMindContent();
            int nodeContentType = 0;
            // A null or empty mind content keeps type 0. A non-empty value must be at least 15
            // characters long, because substring(15) throws StringIndexOutOfBoundsException on
            // shorter strings.
            if (!TextUtils.isEmpty(mindContent)) {
                // The JSON payload starts after a 15-character prefix
                nodeContentType = new Gson().fromJson(mindContent.substring(15), MindEntity.class).getContentType();
            }
            loadDataEntity.setMindContentType(nodeContentType);
        }
        loadDataEntity.setModifiedTime(note.getModifiedDate());
        loadDataEntity.setWidgetId(note.getWidgetId());
        loadDataEntity.setWidgetType(note.getWidgetType());
        return loadDataEntity;
    }

    public static NoteLoadDataEntity createMindNoteFromNormalNote(int folderId, String content) {
        if (content == null) {
            content = "";
        }
        content = escapeJsonString(content);
        return new NoteLoadDataEntity(1, folderId, 0,content,
                false);
    }

    private static String escapeJsonString(String content) {
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again; for example, a"b becomes a\"b, and a newline becomes the two
        // characters \n.
        return content.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\"", "\\\"").replace("\n", "\\n")
                .replace("\r", "\\r").replace("\t", "\\t");
    }
}
