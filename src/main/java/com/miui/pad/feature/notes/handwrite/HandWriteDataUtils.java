/*
 * Static helpers that store handwritten notes through the notes provider and manage their
 * attachment files. getContentValues builds each note row with type 0 and content type
 * "handwrite". buildDataValuesList builds its child data rows: a text row, then optional ent,
 * recognized-text, image and thumbnail rows, all marked dirty. Insert and update pass both sets
 * together to the atomic helpers in Notes.Utils. query loads one note into HandWriteNoteInfo
 * through NOTE_PROJECTION, whose column order valueOf depends on. File helpers name an ent
 * attachment, rename it after its SHA-1 digest, and delete attachments.
 */
package com.miui.pad.feature.notes.handwrite;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供手写笔记涉及到数据库的相关方法
 */
public class HandWriteDataUtils {
    public static final String ENT_SUFFIX = ".ent";
    public static final String ENT_FILE_TYPE = "ent/file";
    /**
     * Negative id that HandWriteNoteInfo holds until a row is read into it.
     */
    public static final long TEMP_NEW_NOTE_ID = -2L;
    public static final String DOWNLOAD_HANDWRITE_ACTION = "com.miui.notes.handwrite.download";


    /**
     * Sets both the created and modified dates to date and adds a single text data row with empty
     * content. The snippet is the raw text content, with no stub substitution as in
     * updateHandWrite.
     */
    public static long createNewNote(long folderId, HandWriteEntity entity, long date) {
        ContentValues contentValues = getContentValues(entity.getTitle()
                , entity.toNoteContent()
                , entity.getTextContent()
                , folderId
                , date
                , date
        );
        ArrayList<ContentValues> dataValuesList = buildDataValuesList("", null, null, null, null);
        Uri uri = Notes.Utils.insertNoteAtomic(NoteApp.getInstance(), contentValues, dataValuesList);
        // Takes the third path segment of the returned URI as the new note id. parseLong throws
        // NumberFormatException if that segment is not numeric.
        return Long.parseLong(uri.getPathSegments().get(2));
    }

    /**
     * Same steps and result as createNewNote.
     */
    public static long insertNewNote(long folderId, HandWriteEntity entity, long date) {
        ContentValues contentValues = getContentValues(entity.getTitle()
                , entity.toNoteContent()
                , entity.getTextContent()
                , folderId
                , date
                , date
        );
        ArrayList<ContentValues> dataValuesList =
                buildDataValuesList("", null, null, null, null);
        Uri uri = Notes.Utils.insertNoteAtomic(NoteApp.getInstance(), contentValues, dataValuesList);
        return Long.parseLong(uri.getPathSegments().get(2));
    }

    public static boolean updateHandWrite(long id, long fodlerId, HandWriteEntity entity, long date) {
        String json = entity.toNoteContent();
        // The snippet is empty for empty content. Otherwise it is the text content, or a localized
        // placeholder when the note has no text. The same snippet also fills the text data row.
        String snippet =
                entity.getIsEmptyContent()
                        ? ""
                        : (!TextUtils.isEmpty(entity.getTextContent()) ? entity.getTextContent() : NoteApp.getInstance().getString(R.string.pad_note_list_not_text_stub));
        ContentValues contentValues = getContentValues(entity.getTitle(),
                json,
                snippet,
                fodlerId,
                0,
                date);
        ArrayList<ContentValues> dataValuesList =
                buildDataValuesList(snippet, entity.getThumbnail(), entity.getImages(), entity.getEntName(), entity.getRecognizedFile());
        int count = Notes.Utils.updateNoteAtomic(NoteApp.getInstance(), id, contentValues, dataValuesList, null, null);
        // True when the provider reports at least one updated row.
        return count > 0;
    }

    public static boolean deleteNote(long id) {
        return NoteStore.delete(NoteApp.getInstance(), new long[]{id}) > 0;
    }

    public static void deleteData(Context context, long noteId, String content) {
        // Deletes only the data rows under this URI whose content column equals the given string.
        Uri uri = ContentUris.withAppendedId(Notes.Data.CONTENT_URI, noteId);
        String valueIn = "content=?";
        context.getContentResolver().delete(uri, valueIn, new String[]{content});
    }

    /**
     * The positions here must match the fixed indexes read in HandWriteNoteInfo.valueOf.
     */
    private static final String[] NOTE_PROJECTION = {
            "_id", // 0
            "parent_id", // 1
            "created_date", // 2
            "modified_date", // 3
            "snippet", // 4
            "local_modified", // 5
            "type", // 6
            "note_content_type", // 7
            "mind_content", // 8
            "title", // 9
            "sync_id", // 10
    };

    public static HandWriteNoteInfo query(Context context, String selection) {
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        // The caller's selection is always AND-ed with type=0, so it must be a valid non-empty
        // clause. For example, "_id=5" becomes "type=0 AND _id=5".
        selection = "type=0 AND " + selection;
        HandWriteNoteInfo handWriteNoteInfo = null;
        Cursor cursor = context.getContentResolver().query(uri, NOTE_PROJECTION, selection, null, null);
        if (cursor != null) {
            try {
                // Only the first matching row is read. The result is null when there is no match
                // or the query returns no cursor.
                if (cursor.moveToNext()) {
                    handWriteNoteInfo = HandWriteNoteInfo.valueOf(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return handWriteNoteInfo;
    }

    private static ContentValues getContentValues(String title,
                                                  String handWriteContent,
                                                  String snippet,
                                                  long folderId,
                                                  long createDate,
                                                  long modifyDate) {
        ContentValues values = new ContentValues();
        values.put("parent_id", folderId);
        // 0 means "leave as is", so an update does not overwrite the stored creation date.
        if (createDate != 0) {
            values.put("created_date", createDate);
        }
        values.put("modified_date", modifyDate);
        values.put("mind_content", handWriteContent);
        // Every write marks the note as locally modified.
        values.put("local_modified", 1);
        values.put("type", 0);
        values.put("title", title);
        values.put("snippet", snippet != null ? snippet : "");
        values.put("note_content_type", "handwrite");
        return values;
    }

    /**
     * Row order: text first, then the ent file, then the recognized text (both with the ent/file
     * type), then the non-empty images, and the thumbnail last. Empty or null optional values add
     * no row.
     */
    private static ArrayList<ContentValues> buildDataValuesList(String snippet, String thumbnail, List<String> images, String entName, String recognizedText) {
        ArrayList<ContentValues> dataValuesList = new ArrayList<>();
        ContentValues textContentValues = new ContentValues();
        textContentValues.put("mime_type", "vnd.android.cursor.item/text_note");
        textContentValues.put("content", snippet);
        dataValuesList.add(textContentValues);

        if (!TextUtils.isEmpty(entName)) {
            ContentValues handwriteContentValues = new ContentValues();
            handwriteContentValues.put("mime_type", ENT_FILE_TYPE);
            handwriteContentValues.put("content", entName);
            dataValuesList.add(handwriteContentValues);
        }
        if (!TextUtils.isEmpty(recognizedText)) {
            ContentValues recognizedContentValues = new ContentValues();
            recognizedContentValues.put("mime_type", ENT_FILE_TYPE);
            recognizedContentValues.put("content", recognizedText);
            dataValuesList.add(recognizedContentValues);
        }
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (!TextUtils.isEmpty(images.get(i))) {
                    ContentValues imageContentValues = new ContentValues();
                    imageContentValues.put("content", images.get(i));
                    imageContentValues.put("mime_type", "image/jpeg");
                    dataValuesList.add(imageContentValues);
                }
            }
        }

        if (!TextUtils.isEmpty(thumbnail)) {
            ContentValues imageContentValues = new ContentValues();
            imageContentValues.put("content", thumbnail);
            imageContentValues.put("mime_type", "image/jpeg");
            dataValuesList.add(imageContentValues);
        }

        for (ContentValues contentValues : dataValuesList) {
            // Every data row, including the text row, is flagged dirty.
            contentValues.put("dirty", 1);
        }

        return dataValuesList;
    }

    /**
     * 将图片路径获取文件名
     *
     * @param paths 图片路径
     * @return 图片名
     */
    public static List<String> getImages(List<String> paths) {
        // A null list gives null. Empty entries are dropped, so the result can be shorter than the
        // input; for example, "/a/b/c.jpg" becomes "c.jpg".
        if (paths == null) {
            return null;
        }
        List<String> images = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (!TextUtils.isEmpty(paths.get(i))) {
                File file = new File(paths.get(i));
                images.add(file.getName());
            }
        }
        return images;
    }

    public static String getEntFileName() {
        // The name is the current time in milliseconds plus ".ent", so two calls in the same
        // millisecond give the same name.
        return System.currentTimeMillis() + ENT_SUFFIX;
    }


    /**
     * 根据文件的sha1摘要值重命名
     */
    public static String reNameEnt(Context context, String fileName) {
        // Renames the attachment to "<sha1>.ent" in the attachment directory, makes it readable by
        // all, and returns the new name. Null is returned when the name already matches the
        // digest, when the rename fails, or when any exception is thrown.
        String filePath = AttachmentUtils.getAttachmentPath(context, fileName);
        try {
            File file = new File(filePath);
            String sha1 = AttachmentUtils.getFileSha1Digest(filePath);
            String newFileName = sha1 + HandWriteDataUtils.ENT_SUFFIX;
            String newPath = AttachmentUtils.getAttachmentPath(context, newFileName);
            if (!TextUtils.equals(newPath, filePath)) {
                File newFile = new File(newPath);
                if (file.renameTo(newFile)) {
                    newFile.setReadable(true, false);
                    String name = newFile.getName();
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Errors are printed and swallowed, and the result of delete is ignored.
     */
    public static void deleteFile(Context context, String fileName) {
        try {
            String filePath = AttachmentUtils.getAttachmentPath(context, fileName);
            File file = new File(filePath);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static long getSortDate(long createdDate, long modifiedDate) {
        // Reads the sort preference with a default of 1. Only the value 0 picks the created date;
        // any other value picks the modified date.
        return PreferenceUtils.getNoteSortWay(NoteApp.getInstance(), 1) == 0 ? createdDate : modifiedDate;
    }


    public static class HandWriteNoteInfo {
        private long mId = TEMP_NEW_NOTE_ID;
        private long mParentId;
        private long mSyncId;
        private long mCreatedDate;
        private long mModifiedDate;
        private String mSnippet;
        private String mHandWriteContent;
        private int mLocalModified;
        private int mType;
        private String mContentType;
        private String mTitle;


        /**
         * Reads columns by fixed position, so the cursor must come from a NOTE_PROJECTION query
         * and be positioned on a row.
         */
        public static HandWriteNoteInfo valueOf(Cursor cursor) {
            HandWriteNoteInfo info = new HandWriteNoteInfo();
            info.mId = cursor.getLong(0);
            info.mParentId = cursor.getLong(1);
            info.mCreatedDate = cursor.getLong(2);
            info.mModifiedDate = cursor.getLong(3);
            info.mSnippet = cursor.getString(4);
            info.mLocalModified = cursor.getInt(5);
            info.mType = cursor.getInt(6);
            info.mContentType = cursor.getString(7);
            info.mHandWriteContent = cursor.getString(8);
            info.mTitle = cursor.getString(9);
            info.mSyncId = cursor.getLong(10);
            return info;
        }

        public long getId() {
            return mId;
        }

        public long getParentId() {
            return mParentId;
        }

        public long getSyncId() {
            return mSyncId;
        }

        public long getCreatedDate() {
            return mCreatedDate;
        }

        public long getModifiedDate() {
            return mModifiedDate;
        }

        public String getSnippet() {
            return mSnippet;
        }

        public String getHandWriteContent() {
            return mHandWriteContent;
        }

        public int getLocalModified() {
            return mLocalModified;
        }

        public int getType() {
            return mType;
        }

        public String getContentType() {
            return mContentType;
        }
    }

}
