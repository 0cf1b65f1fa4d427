/*
 * Maps handwriting notes to and from rows of the notes content provider. toContentValues and
 * handWriteValues build column values, from an entity or from single fields. insertNote,
 * updateNote and queryNoteById go through the app's ContentResolver, and fromCursor reads a row
 * laid out by projection back into a MultiHandWriteEntity. createNewNote chains these: it builds
 * an entity, inserts it, then reads the row back by the id parsed from the returned Uri. List
 * fields are stored as Gson JSON text, and the is_empty column holds the inverse of the entity's
 * isEmpty flag.
 */
package com.miui.pad.feature.notes.multihandwrite;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.handwritecommon.api.bean.WebImage;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;

import java.util.List;

import android.util.Log;

import appcontext.AppContextHolder;

public final class MultiHandWriteDataUtils {

    /**
     * fromCursor reads most columns by position, so this order is fixed: index 0 must stay _id and
     * 15 mind_content, and inserting or reordering entries would shift those reads.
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

    public static ContentValues toContentValues(MultiHandWriteEntity multiHandwriteNote) {
        ContentValues values = new ContentValues();
        values.put("parent_id", multiHandwriteNote.folderId);
        long j = multiHandwriteNote.createdTime;
        // A zero created time leaves created_date out of these values, so this map writes no
        // creation date.
        if (j != 0) {
            values.put("created_date", j);
        }
        values.put("modified_date", multiHandwriteNote.modifiedTime);
        // Each write marks the row as locally modified; updateNote does the same.
        values.put("local_modified", 1);
        // Type 0 matches the type=0 filter in queryNoteById, so a note inserted from these values
        // can be read back.
        values.put("type", 0);
        values.put("title", multiHandwriteNote.title);
        values.put("snippet", multiHandwriteNote.snippet);
        values.put("ent_name", multiHandwriteNote.entName);
        // A new Gson is built for each field; a list is stored as JSON array text such as
        // ["a.png"].
        values.put("recognized_file_names", new Gson().toJson(multiHandwriteNote.recognizedFile));
        values.put("images", new Gson().toJson(multiHandwriteNote.images));
        values.put("thumbnail", multiHandwriteNote.thumbnail);
        // The editor names a new note's kind in creationType ("multi_handwrite").
        values.put("note_content_type", multiHandwriteNote.getNoteType() != null
                ? multiHandwriteNote.getNoteType() : multiHandwriteNote.creationType);
        // isEmpty false stores 1 and isEmpty true stores 0; fromCursor reverses this mapping.
        values.put("is_empty", !multiHandwriteNote.isEmpty ? 1 : 0);
        return values;
    }

    /**
     * Inserts a new handwriting note and returns its Uri, content://notes/note/<id>.
     */
    public static Uri insertNote(ContentValues values) {
        // createNewNote treats a null result as a failed insert.
        return AppContextHolder.getAppContext().getContentResolver().insert(Notes.Note.CONTENT_URI, values);
    }

    public static MultiHandWriteEntity queryNoteById(long id) {
        // The id is a long, so concatenating it into the selection adds only digits and an
        // optional minus sign.
        Uri uri = Notes.Note.CONTENT_URI.buildUpon().appendQueryParameter(NotesProvider.CALLER_IS_PRIVACY_PARAM, "true").build();
        Cursor cursor = AppContextHolder.getAppContext().getContentResolver().query(uri, projection, "type=0 AND _id=" + id, null, null);
        if (cursor != null) {
            try {
                // Only the first matching row is read; no row, or a null cursor, gives null.
                if (cursor.moveToNext()) {
                    return fromCursor(cursor);
                }
            } finally {
                // The cursor is closed whether fromCursor returns or throws.
                cursor.close();
            }
        }
        return null;
    }

    public static boolean updateNote(long id, ContentValues values) {
        Log.d("MultiHandWriteDataUtils", "updateValues: SNIPPET");
        values.put("local_modified", 1);
        // True when at least one row changed; an id with no row updates 0 rows and gives false.
        return AppContextHolder.getAppContext().getContentResolver().update(ContentUris.withAppendedId(Notes.Note.CONTENT_URI, id), values, null, null) > 0;
    }

    /**
     * Stores a new, empty handwriting note in the folder under entName and returns it as stored, or
     * null when the insert fails.
     */
    public static MultiHandWriteEntity createNewNote(long folderId, String entName) {
        MultiHandWriteEntity note = new MultiHandWriteEntity();
        note.folderId = folderId;
        note.entName = entName;
        // The note table keeps no null snippet; a new note has none yet.
        note.snippet = "";
        note.creationType = "multi_handwrite";
        // Modified time equals created time, and because it is non-zero, toContentValues writes
        // created_date.
        note.createdTime = System.currentTimeMillis();
        note.modifiedTime = note.createdTime;
        Uri uri = insertNote(toContentValues(note));
        // A failed insert returns null without querying; otherwise the entity is re-read so it
        // carries the id the provider assigned.
        return uri == null ? null : queryNoteById(ContentUris.parseId(uri));
    }

    /**
     * An empty note keeps no snippet.
     */
    public static String resetSnippet(String snippet, boolean isEmpty) {
        return isEmpty ? "" : snippet;
    }

    /**
     * Writes a saved handwriting note's fields, its thumbnail among them; the pictures that it
     * dropped (deleteImages) are not stored.
     */
    public static boolean updateHandWrite(long id, String title, long modifiedTime, List<String> images,
            List<String> deleteImages, String entName, String thumbnail, String snippet, boolean isEmpty,
            String noteType, String mindContent) {
        ContentValues values = handWriteValues(title, modifiedTime, images, entName, snippet, isEmpty, noteType, mindContent);
        values.put("thumbnail", thumbnail);
        return updateNote(id, values);
    }

    /**
     * Same as the other overload but puts no thumbnail value, so the stored thumbnail column is
     * left as it is.
     */
    public static boolean updateHandWrite(long id, String title, long modifiedTime, List<String> images,
            List<String> deleteImages, String entName, String snippet, boolean isEmpty, String noteType,
            String mindContent) {
        return updateNote(id, handWriteValues(title, modifiedTime, images, entName, snippet, isEmpty, noteType, mindContent));
    }

    private static ContentValues handWriteValues(String title, long modifiedTime, List<String> images, String entName,
            String snippet, boolean isEmpty, String noteType, String mindContent) {
        // Unlike toContentValues, it sets no parent_id, created_date or type, so an update keeps
        // those columns; it also writes mind_content, which toContentValues does not.
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("modified_date", modifiedTime);
        values.put("images", new Gson().toJson(images));
        values.put("ent_name", entName);
        values.put("snippet", snippet);
        // As in toContentValues, the column stores 1 for a note that is not empty.
        values.put("is_empty", !isEmpty ? 1 : 0);
        values.put("note_content_type", noteType);
        values.put("mind_content", mindContent);
        return values;
    }

    public static MultiHandWriteEntity fromCursor(Cursor cursor) {
        MultiHandWriteEntity note = new MultiHandWriteEntity();
        // Positions 0 to 15 follow projection, so the cursor must come from a query that uses that
        // projection.
        note.id = cursor.getLong(0);
        note.folderId = cursor.getLong(1);
        note.entName = cursor.getString(2);
        note.snippet = cursor.getString(3);
        note.title = cursor.getString(4);

        String images = cursor.getString(5);
        note.images = new Gson().fromJson(images, new TypeToken<List<String>>() {
        }.getType());

        note.thumbnail = cursor.getString(6);

        String recognizedFileNames = cursor.getString(7);
        note.recognizedFile = new Gson().fromJson(recognizedFileNames, new TypeToken<List<String>>() {
        }.getType());

        note.createdTime = cursor.getLong(8);
        note.modifiedTime = cursor.getLong(9);
        // A stored 0 means empty, matching the inverted value written on insert and update.
        note.isEmpty = cursor.getInt(10) == 0;

        String webImages = cursor.getString(11);
        note.webImages = new Gson().fromJson(webImages, new TypeToken<List<WebImage>>() {
        }.getType());

        // These two columns are found by name, so they do not depend on their position in
        // projection; a missing column throws IllegalArgumentException.
        int columnIndex = cursor.getColumnIndexOrThrow("current_page_num");
        note.setCurrentPageNum(cursor.getInt(columnIndex));

        int columnIndex2 = cursor.getColumnIndexOrThrow("current_page_scale");
        note.setCurrentPageScale(cursor.getFloat(columnIndex2));

        note.setNoteType(cursor.getString(14));
        note.setMindContent(cursor.getString(15));
        // True only for the exact type "handwrite"; a null type gives false because equals is
        // called on the literal.
        note.isHandwrite = "handwrite".equals(note.getNoteType());
        return note;
    }
}
