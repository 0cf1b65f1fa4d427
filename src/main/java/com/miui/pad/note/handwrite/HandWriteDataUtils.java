/*
 * Stores and reads handwritten notes through the notes content provider. A note row carries the
 * title, serialized handwriting content, snippet, folder and dates. It is written together with a
 * list of data rows: a text row, then optional ent file rows, image rows and a thumbnail row, all
 * marked dirty. Creation and update go through the atomic note helpers. Lookups select type 0
 * notes matching a caller-supplied condition and map the first row to HandWriteNoteInfo. Other
 * helpers name, rename and delete ent attachment files and pick the sort date from the sort
 * preference.
 */
package com.miui.pad.note.handwrite;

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

public class HandWriteDataUtils {

    public static final String DOWNLOAD_HANDWRITE_ACTION = "com.miui.notes.handwrite.download";
    public static final String ENT_SUFFIX = ".ent";
    public static final String ENT_FILE_TYPE = "ent/file";
    /**
     * Default id of a HandWriteNoteInfo that was not filled from a cursor.
     */
    public static final long TEMP_NEW_NOTE_ID = -2L;
    /**
     * Column order must match the fixed indexes read in HandWriteNoteInfo.valueOf; reordering this
     * array shifts every field.
     */
    private static final String[] NOTE_PROJECTION = new String[] {
            "_id",
            "parent_id",
            "created_date",
            "modified_date",
            "snippet",
            "local_modified",
            "type",
            "note_content_type",
            "mind_content",
            "title"
    };

    public static long createNewNote(long folderId, HandWriteEntity entity, long modifiedDate) {
        // The one timestamp serves as both created and modified date, so a new note starts with
        // equal dates.
        ContentValues cv = getContentValues(entity.getTitle(), entity.toNoteContent(), entity.getTextContent(), folderId, modifiedDate, modifiedDate);
        // A new note gets a single data row, an empty text row; images, thumbnail and ent files
        // are attached only by updateHandWrite.
        ArrayList<ContentValues> values = buildDataValuesList("", null, null, null, null);

        Uri uri = Notes.Utils.insertNoteAtomic(NoteApp.getInstance(), cv, values);
        // The note id is taken from the third path segment of the returned uri and parsed as a
        // long, which throws if that segment is not numeric.
        return Long.parseLong(uri.getPathSegments().get(2));
    }

    public static boolean updateHandWrite(long noteId, long folderId, HandWriteEntity entity, long modifiedDate) {
        String content = entity.toNoteContent();
        String snippet;
        // Snippet choice: empty for empty content, the text content when there is any, otherwise a
        // fixed placeholder string for handwriting without text.
        if (entity.getIsEmptyContent()) {
            snippet = "";
        } else if (!TextUtils.isEmpty(entity.getTextContent())) {
            snippet = entity.getTextContent();
        } else {
            snippet = NoteApp.getInstance().getString(R.string.pad_note_list_not_text_stub);
        }
        // Passing 0 as the created time leaves created_date out of the values, so an update keeps
        // the stored creation date.
        ContentValues cv = getContentValues(entity.getTitle(), content, snippet, folderId, 0, modifiedDate);
        ArrayList<ContentValues> values = buildDataValuesList(
                snippet, entity.getThumbnail(), entity.getImages(), entity.getEntName(), entity.getRecognizedFile());
        // True only when the atomic update reports at least one changed row.
        return Notes.Utils.updateNoteAtomic(NoteApp.getInstance(), noteId, cv, values, null, null) > 0;
    }

    public static boolean deleteNote(long noteId) {
        int result = NoteStore.delete(NoteApp.getInstance(), new long[]{noteId});
        return result > 0;
    }

    /**
     * delete data by id of selection clause
     * @param dataId id of data
     */
    public static void deleteData(Context context, long dataId, String dataContent) {
        // Deletes the row only if its content also equals the given value; a mismatch deletes
        // nothing.
        Uri uri = ContentUris.withAppendedId(Notes.Data.CONTENT_URI, dataId);
        String[] args = new String[]{dataContent};
        context.getContentResolver().delete(uri, "content=?", args);
    }

    public static HandWriteNoteInfo query(Context context, String condition) {
        // The uri carries the caller_is_privacy flag. The condition is appended raw after AND, so
        // it must be a complete selection on its own; for example, "_id=5" gives "type=0 AND
        // _id=5".
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        String selection = "type=0" +
                " AND " + condition;
        Cursor cursor = context.getContentResolver().query(uri, NOTE_PROJECTION, selection, null, null);
        try {
            // Only the first matching row is read; null comes back when nothing matches or the
            // cursor is null, and the cursor is closed on every path.
            if (cursor != null && cursor.moveToNext()) {
                return HandWriteNoteInfo.valueOf(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static ContentValues getContentValues(String title, String content, String snippet, long folderId, long createdTime, long modifiedTime) {
        ContentValues cv = new ContentValues();
        cv.put("parent_id", folderId);
        // created_date is written only for a nonzero time, which is how updates avoid overwriting
        // it.
        if (createdTime != 0) {
            cv.put("created_date", createdTime);
        }
        cv.put("modified_date", modifiedTime);
        cv.put("mind_content", content);
        cv.put("local_modified", 1);
        // type 0 is the same value query filters on, so notes written here are found by it.
        cv.put("type", 0);
        cv.put("title", title);
        cv.put("snippet", snippet);
        cv.put("note_content_type", "handwrite");
        return cv;
    }

    private static ArrayList<ContentValues> buildDataValuesList(
            String textContent, String thumbnail, List<String> images, String entName, String entFinalName) {
        ArrayList<ContentValues> result = new ArrayList<>();

        ContentValues content = new ContentValues();
        // The text row is always first and always present, even with empty content.
        content.put("mime_type", "vnd.android.cursor.item/text_note");
        content.put("content", textContent);
        result.add(content);

        // Up to two ent rows can be added, one for entName and one for the recognized file name,
        // each only if that name is non-empty.
        if (!TextUtils.isEmpty(entName)) {
            ContentValues entFile = new ContentValues();
            entFile.put("mime_type", ENT_FILE_TYPE);
            entFile.put("content", entName);
            result.add(entFile);
        }

        if (!TextUtils.isEmpty(entFinalName)) {
            ContentValues entFile = new ContentValues();
            entFile.put("mime_type", ENT_FILE_TYPE);
            entFile.put("content", entFinalName);
            result.add(entFile);
        }

        // Empty image names are skipped; images and the thumbnail share the image/jpeg type, and
        // the thumbnail row comes last.
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (!TextUtils.isEmpty(images.get(i))) {
                    ContentValues item = new ContentValues();
                    item.put("content", images.get(i));
                    item.put("mime_type", "image/jpeg");
                    result.add(item);
                }
            }
        }

        if (!TextUtils.isEmpty(thumbnail)) {
            ContentValues picture = new ContentValues();
            picture.put("content", thumbnail);
            picture.put("mime_type", "image/jpeg");
            result.add(picture);
        }
        // Every data row, whatever its type, gets dirty=1.
        for (ContentValues value : result) {
            value.put("dirty", 1);
        }
        return result;
    }

    public static List<String> getImages(List<String> pathList) {
        // A null list returns null rather than an empty list.
        if (pathList == null) {
            return null;
        }
        List<String> noFullPathImages = new ArrayList<>();
        // Keeps only bare file names and drops empty entries; for example, ["/a/b/x.jpg", ""]
        // becomes ["x.jpg"].
        for (int i = 0; i < pathList.size(); i++) {
            if (!TextUtils.isEmpty(pathList.get(i))) {
                noFullPathImages.add(new File(pathList.get(i)).getName());
            }
        }
        return noFullPathImages;
    }

    public static String getEntFileName() {
        // The name is the current time in milliseconds plus .ent, so 1000 gives "1000.ent"; two
        // calls in the same millisecond return the same name.
        return System.currentTimeMillis() + ENT_SUFFIX;
    }

    public static String reNameEnt(Context context, String attachName) {
        // Renames the attachment to its SHA-1 digest plus .ent, so identical content ends up under
        // one name. The new name is returned only when a rename happened; null results when the
        // name already matches, the rename fails or an exception is caught.
        String entPath = AttachmentUtils.getAttachmentPath(context, attachName);
        String newName = null;
        try {
            File entFile = new File(entPath);
            String sha1 = AttachmentUtils.getFileSha1Digest(entPath);
            String newPath = AttachmentUtils.getAttachmentPath(context, sha1 + ENT_SUFFIX);
            if (!TextUtils.equals(newPath, entPath)) {
                File newFile = new File(newPath);
                if (entFile.renameTo(newFile)) {
                    // After the move the file is made readable for everyone, not just the owner.
                    newFile.setReadable(true, false);
                    newName = newFile.getName();
                    if (TextUtils.isEmpty(newName)) {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newName;
    }

    public static void deleteFile(Context context, String fileName) {
        try {
            String path = AttachmentUtils.getAttachmentPath(context, fileName);
            // The result of delete is ignored and exceptions are only printed, so a missing file
            // is not reported.
            new File(path).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static long getSortDate(long createDate, long modifiedDate) {
        // sort way 0 orders by creation date, otherwise by modification date
        int sortWay = PreferenceUtils.getNoteSortWay(NoteApp.getInstance(), 1);
        if (sortWay == 0) {
            return createDate;
        } else {
            return modifiedDate;
        }
    }

    /**
     * Read-only snapshot of one note row. Fields are set only by valueOf; an instance built any
     * other way keeps TEMP_NEW_NOTE_ID as its id.
     */
    public static class HandWriteNoteInfo {
        private long mId = TEMP_NEW_NOTE_ID;
        private long mParentId;
        private long mCreatedDate;
        private long mModifiedDate;
        private String mSnippet;
        private int mLocalModified;
        private int mType;
        private String mContentType;
        private String mHandWriteContent;
        private String mTitle;

        public static HandWriteNoteInfo valueOf(Cursor cursor) {
            HandWriteNoteInfo info = new HandWriteNoteInfo();
            // Indexes 0 to 9 follow NOTE_PROJECTION's order.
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
            return info;
        }

        public long getId() {
            return mId;
        }

        public long getParentId() {
            return mParentId;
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
