/*
 * Static helpers that store handwriting notes through the notes content provider. createNewNote
 * combines note-row values from getContentValues with data rows from buildDataValuesList and
 * inserts them atomically, then reads the new id from the returned uri. query reads the first
 * matching type-0 note through NOTE_PROJECTION into a HandWriteNoteInfo, whose valueOf depends on
 * that column order. The remaining helpers name, rename by SHA-1 digest and delete attachment
 * files whose paths AttachmentUtils resolves.
 */
package com.miui.notes.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HandWriteDataUtils {
    public static final String DOWNLOAD_HANDWRITE_ACTION = "com.miui.notes.handwrite.download";
    public static final String ENT_FILE_TYPE = "ent/file";
    public static final String ENT_SUFFIX = ".ent";
    /**
     * Column order matters: HandWriteNoteInfo.valueOf reads these by index 0 to 10.
     */
    private static final String[] NOTE_PROJECTION = new String[]{"_id", "parent_id", "created_date", "modified_date", "snippet", "local_modified", "type", "note_content_type", "mind_content", "title", "sync_id"};
    /**
     * Id carried by a HandWriteNoteInfo that has not been filled from a cursor.
     */
    public static final long TEMP_NEW_NOTE_ID = -2;

    /**
     * Read-only snapshot of one note row; fields are set only by valueOf.
     */
    public static class HandWriteNoteInfo {
        private String mContentType;
        private long mCreatedDate;
        private String mHandWriteContent;
        private int mLocalModified;
        private long mId = HandWriteDataUtils.TEMP_NEW_NOTE_ID;
        private long mModifiedDate;
        private long mParentId;
        private String mSnippet;
        /**
         * Stays -1 unless valueOf reads a sync id.
         */
        private long mSyncId = -1;
        private String mTitle;
        private int mType;

        public long getId() {
            return this.mId;
        }

        public long getParentId() {
            return this.mParentId;
        }

        public long getSyncId() {
            return this.mSyncId;
        }

        public long getCreatedDate() {
            return this.mCreatedDate;
        }

        public long getModifiedDate() {
            return this.mModifiedDate;
        }

        public String getSnippet() {
            return this.mSnippet;
        }

        public String getHandWriteContent() {
            return this.mHandWriteContent;
        }

        public int getLocalModified() {
            return this.mLocalModified;
        }

        public int getType() {
            return this.mType;
        }

        public String getContentType() {
            return this.mContentType;
        }

        /**
         * Reads the cursor's current row by column position, so the cursor must already be on a
         * row and must have been queried with NOTE_PROJECTION.
         */
        public static HandWriteNoteInfo valueOf(Cursor noteCursor) {
            HandWriteNoteInfo note = new HandWriteNoteInfo();
            note.mId = noteCursor.getLong(0);
            note.mParentId = noteCursor.getLong(1);
            note.mCreatedDate = noteCursor.getLong(2);
            note.mModifiedDate = noteCursor.getLong(3);
            note.mSnippet = noteCursor.getString(4);
            note.mLocalModified = noteCursor.getInt(5);
            note.mType = noteCursor.getInt(6);
            note.mContentType = noteCursor.getString(7);
            note.mHandWriteContent = noteCursor.getString(8);
            note.mTitle = noteCursor.getString(9);
            note.mSyncId = noteCursor.getLong(10);
            return note;
        }
    }

    /**
     * srcId is passed as both created and modified date. When it is 0, created_date is left out
     * and modified_date is stored as 0. With srcId 5000, both columns get 5000.
     */
    public static long createNewNote(long folderId, HandWriteEntity handWriteEntity, long srcId) {
        ContentValues noteValues = getContentValues(handWriteEntity.getTitle(), handWriteEntity.toNoteContent(), handWriteEntity.getTextContent(), folderId, srcId, srcId);
        // With every optional argument null, the list holds a single text row with empty content.
        ArrayList<ContentValues> dataValuesList = buildDataValuesList("", null, null, null, null);
        Uri uri = Notes.Utils.insertNoteAtomic(NoteApp.getInstance(), noteValues, dataValuesList);
        // The third path segment of the inserted uri is taken as the new note id; Long.parseLong
        // throws if it is not numeric.
        String stringId = (String) uri.getPathSegments().get(2);
        return Long.parseLong(stringId);
    }

    public static boolean deleteNote(long noteId) {
        // True only if the store reports at least one deleted row.
        return NoteStore.delete(NoteApp.getInstance(), new long[]{noteId}) > 0;
    }

    public static void deleteData(Context context, long noteId, String filePath) {
        // The note id is appended to the data uri, and only data rows whose content equals
        // filePath are removed.
        Uri uri = ContentUris.withAppendedId(Notes.Data.CONTENT_URI, noteId);
        context.getContentResolver().delete(uri, "content=?", new String[]{filePath});
    }

    public static HandWriteNoteInfo query(Context context, String selection) {
        // The query goes through the note uri carrying the caller_is_privacy flag added by
        // NotesProvider.appendFlag.
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        // The caller's selection is appended after type=0 with AND, and no selection args are
        // passed, so it must be a complete SQL expression.
        String select = "type=0 AND " + selection;
        Cursor cursor = context.getContentResolver().query(uri, NOTE_PROJECTION, select, null, null);
        if (cursor != null) {
            try {
                // Only the first row is used; the method returns null when the cursor is null or
                // empty, and the finally block closes the cursor in both cases.
                if (cursor.moveToNext()) {
                    return HandWriteNoteInfo.valueOf(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    private static ContentValues getContentValues(String title, String mindContent, String txtContent, long folderId, long sourceId, long modifiedDate) {
        ContentValues values = new ContentValues();
        values.put("parent_id", Long.valueOf(folderId));
        // A zero source id leaves created_date out of the values instead of writing 0.
        if (sourceId != 0) {
            values.put("created_date", Long.valueOf(sourceId));
        }
        values.put("modified_date", Long.valueOf(modifiedDate));
        values.put("mind_content", mindContent);
        // New rows are marked locally modified, type 0 and handwrite content type.
        values.put("local_modified", Integer.valueOf(1));
        values.put("type", Integer.valueOf(0));
        values.put("title", title);
        values.put("snippet", txtContent);
        values.put("note_content_type", NoteModel.NoteType.TYPE_HAND_WRITE);
        return values;
    }

    /**
     * Rows are added in a fixed order: text first, then the ent file, the OCR ent file, the images
     * and the thumbnail last. Empty names are skipped. Example: txt "", images ["a.jpg", ""],
     * thumbnail "t.jpg", both ent names null gives three rows: text, a.jpg, t.jpg.
     */
    private static ArrayList<ContentValues> buildDataValuesList(String txtContent, String thumbnail, List<String> images, String entFileName, String entOcrFileName) {
        ArrayList<ContentValues> dataValuesList = new ArrayList<>();
        ContentValues valuesText = new ContentValues();
        valuesText.put("mime_type", "vnd.android.cursor.item/text_note");
        valuesText.put("content", txtContent);
        dataValuesList.add(valuesText);
        if (!TextUtils.isEmpty(entFileName)) {
            ContentValues entFile = new ContentValues();
            entFile.put("mime_type", ENT_FILE_TYPE);
            entFile.put("content", entFileName);
            dataValuesList.add(entFile);
        }
        if (!TextUtils.isEmpty(entOcrFileName)) {
            ContentValues entFile2 = new ContentValues();
            entFile2.put("mime_type", ENT_FILE_TYPE);
            entFile2.put("content", entOcrFileName);
            dataValuesList.add(entFile2);
        }
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (!TextUtils.isEmpty(images.get(i))) {
                    ContentValues image = new ContentValues();
                    image.put("content", images.get(i));
                    image.put("mime_type", "image/jpeg");
                    dataValuesList.add(image);
                }
            }
        }
        if (!TextUtils.isEmpty(thumbnail)) {
            ContentValues image2 = new ContentValues();
            image2.put("content", thumbnail);
            image2.put("mime_type", "image/jpeg");
            dataValuesList.add(image2);
        }
        // Runs after every row is built, so each one, the text row included, carries dirty = 1.
        for (ContentValues v : dataValuesList) {
            v.put("dirty", 1);
        }
        return dataValuesList;
    }

    /**
     * Returns null for null input; otherwise keeps only the file name of each non-empty path, so
     * "/x/y/a.jpg" becomes "a.jpg".
     */
    public static List<String> getImages(List<String> imagePaths) {
        if (imagePaths == null) {
            return null;
        }
        List<String> noteImages = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            if (!TextUtils.isEmpty(imagePaths.get(i))) {
                noteImages.add(new File(imagePaths.get(i)).getName());
            }
        }
        return noteImages;
    }

    public static String getEntFileName() {
        // Two calls within the same millisecond return the same name.
        return System.currentTimeMillis() + ENT_SUFFIX;
    }

    /**
     * Renames the attachment to its SHA-1 digest plus .ent and returns the new name. If the file
     * already has that name, the rename fails or any exception is thrown, it returns currentEnt
     * unchanged.
     */
    public static String reNameEnt(Context context, String currentEnt) {
        String newEntName;
        String path = AttachmentUtils.getAttachmentPath(context, currentEnt);
        try {
            File oldEnt = new File(path);
            String newEntFilePath = AttachmentUtils.getAttachmentPath(context, AttachmentUtils.getFileSha1Digest(path) + ENT_SUFFIX);
            if (!TextUtils.equals(newEntFilePath, path)) {
                File file = new File(newEntFilePath);
                if (oldEnt.renameTo(file)) {
                    // Makes the renamed file readable by everyone, not only its owner.
                    file.setReadable(true, false);
                    newEntName = file.getName();
                    if (!TextUtils.isEmpty(newEntName)) {
                        return newEntName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentEnt;
    }

    /**
     * The name is resolved under the attachment directory first. The boolean from File.delete is
     * ignored, and exceptions are only printed.
     */
    public static void deleteFile(Context context, String path) {
        try {
            String path2 = AttachmentUtils.getAttachmentPath(context, path);
            File file = new File(path2);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getSortDate(long createdAt, long updatedAt) {
        // Sort-way preference with default 1: a value of 0 selects createdAt, any other value
        // selects updatedAt.
        return PreferenceUtils.getNoteSortWay(NoteApp.getInstance(), 1) == 0 ? createdAt : updatedAt;
    }
}
