package com.miui.pad.feature.notes.multihandwrite;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.handwritecommon.api.bean.WebImage;
import com.miui.notes.provider.NotesContract;
import com.miui.notes.provider.NotesProvider;

import java.util.List;

import app.AppContext;
import logging.Logger2;

public final class MultiHandWriteDataUtils {

    /**
     * Order matters: fromCursor reads most columns by these positions (0 to 15). Only
     * current_page_num and current_page_scale are looked up by name.
     */
    public static final String[] projection = new String[]{
            "_id",
            "parent_id",
            "ent_name",
            "snippet",
            "title",
            "images",
            "thumbnail",
            "recognized_file_names",
            "created_date",
            "modified_date",
            "is_empty",
            "web_images",
            "current_page_num",
            "current_page_scale",
            "note_content_type",
            "mind_content"
    };

    public static ContentValues toContentValues(MultiHandWriteNote multiHandwriteNote) {
        ContentValues values = new ContentValues();
        values.put("parent_id", multiHandwriteNote.parentId);
        long j = multiHandwriteNote.createdDate;
        // A zero created date is never written. The column is left out instead.
        if (j != 0) {
            values.put("created_date", j);
        }
        values.put("modified_date", multiHandwriteNote.modifiedDate);
        // Every write is marked locally modified. updateNote sets the same marker.
        values.put("local_modified", 1);
        // type 0 is the row type that queryNoteById filters on.
        values.put("type", 0);
        values.put("title", multiHandwriteNote.title);
        values.put("snippet", multiHandwriteNote.snippet);
        values.put("ent_name", multiHandwriteNote.entName);
        // Lists are stored as JSON text. Gson writes a null list as "null".
        values.put("recognized_file_names", new Gson().toJson(multiHandwriteNote.recognizedFileNames));
        values.put("images", new Gson().toJson(multiHandwriteNote.images));
        values.put("thumbnail", multiHandwriteNote.thumbnail);
        values.put("note_content_type", multiHandwriteNote.noteContentType);
        // The column stores the inverse of the field: 1 means not empty. fromCursor undoes this
        // when reading.
        values.put("is_empty", !multiHandwriteNote.isEmpty ? 1 : 0);
        return values;
    }

    public static MultiHandWriteNote queryNoteById(long id) {
        // Returns the first matching row, or null when there is no row or no cursor. The cursor is
        // always closed.
        Uri uri = NotesProvider.buildCallerUri(NotesContract.NotesColumns.CONTENT_URI, "caller_is_privacy");
        Cursor cursor = AppContext.AppContextHolder.getContext().getContentResolver().query(uri, projection, androidx.datastore.preferences.protobuf.h.i(id, "type=0 AND _id="), null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    return fromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean updateNote(long id, ContentValues values) {
        Logger2.debug("MultiHandWriteDataUtils", "updateValues: SNIPPET");
        // Adds local_modified to the caller's ContentValues. Returns true only if at least one row
        // was updated.
        values.put("local_modified", 1);
        return AppContext.AppContextHolder.getContext().getContentResolver().update(ContentUris.withAppendedId(Uri.parse("content://notes/note/atomic_multi_page"), id), values, null, null) > 0;
    }

    public static MultiHandWriteNote fromCursor(Cursor cursor) {
        MultiHandWriteNote note = new MultiHandWriteNote();
        note.id = cursor.getLong(0);
        note.parentId = cursor.getLong(1);
        note.entName = cursor.getString(2);
        note.snippet = cursor.getString(3);
        note.title = cursor.getString(4);

        String images = cursor.getString(5);
        note.images = new Gson().fromJson(images, new TypeToken<List<String>>() {
        }.getType());

        note.thumbnail = cursor.getString(6);

        String recognizedFileNames = cursor.getString(7);
        note.recognizedFileNames = new Gson().fromJson(recognizedFileNames, new TypeToken<List<String>>() {
        }.getType());

        note.createdDate = cursor.getLong(8);
        note.modifiedDate = cursor.getLong(9);
        // Inverse of toContentValues: a stored 0 means the note is empty.
        note.isEmpty = cursor.getInt(10) == 0;

        String webImages = cursor.getString(11);
        note.webImages = new Gson().fromJson(webImages, new TypeToken<List<WebImage>>() {
        }.getType());

        int columnIndex = cursor.getColumnIndexOrThrow("current_page_num");
        note.currentPageNum = cursor.getInt(columnIndex);

        int columnIndex2 = cursor.getColumnIndexOrThrow("current_page_scale");
        note.currentPageScale = cursor.getFloat(columnIndex2);

        note.noteContentType = cursor.getString(14);
        note.mindContent = cursor.getString(15);
        // Only the exact "handwrite" content type counts as handwrite. A null type counts as not
        // handwrite.
        note.isHandwrite = "handwrite".equals(note.noteContentType);
        return note;
    }
}
