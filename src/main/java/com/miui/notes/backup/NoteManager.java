/*
 * Converts between notes provider rows and NoteProtos messages for backup and restore. On the
 * backup side, loadNoteEntity reads a note row, works out its folder title, then loadNoteData
 * reads its data rows. On the restore side, shouldRestore checks for duplicates, and
 * addNoteFolder, addNoteEntity and insertNoteEntityAndReturnId write rows, with getNoteFolderId
 * finding the target folder by title. Both sides record each attachment data row in mAttach2Uri,
 * keyed by the row's content value, and callers read it through getAttachesIterator and
 * getAttachesUriByName. Nothing in this class clears that map, so it keeps every attachment seen
 * since construction.
 */
package com.miui.notes.backup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.miui.notes.model.NoteModel;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.tool.util.EncryptFailedException;
import com.miui.notes.tool.util.EncryptUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoteManager {
    private static final String TAG = "NoteManager";

    private Context mContext;
    private ContentResolver mResolver;

    // save attaches info
    private HashMap<String, Uri> mAttach2Uri;

    /**
     * The resolver is taken once from the context, and every query, insert, update and delete
     * below goes through it.
     */
    public NoteManager(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
        mAttach2Uri = new HashMap<String, Uri>();
    }

    /**
     * Deletes every note and folder for real, hidden ones too, and all data rows; the system
     * folders (ids 0 and below) stay.
     */
    public void deleteAllData() {
        // The selection "1" is true for every row, so which rows survive is left to the provider
        // and the sync-adapter flag on the URI.
        mResolver.delete(Notes.appendSyncAdapterFlag(Notes.Note.CONTENT_URI), "1", null);
        // Data rows are removed by a separate call with no selection, after the note rows.
        mResolver.delete(Notes.Data.CONTENT_URI, null, null);
    }

    /**
     * Hands out the live entry set of the map, so removing through the iterator changes the map,
     * and HashMap gives no fixed order.
     */
    public Iterator<Map.Entry<String, Uri>> getAttachesIterator() {
        return mAttach2Uri.entrySet().iterator();
    }

    /**
     * The name is the content column of an attachment data row; the result is null when no
     * attachment was recorded under that name.
     */
    public Uri getAttachesUriByName(String name) {
        return mAttach2Uri.get(name);
    }

    /**
     * Non-private lookup; loadNoteEntity uses it to fetch the subject of a note's folder.
     */
    NoteProtos.NoteFolder loadNoteFolder(long noteFolderId) {
        return loadNoteFolder(noteFolderId, false);
    }

    /**
     * Private notes and folders sit in the privacy folder, which the provider shows only to a
     * privacy caller, decrypting their text.
     */
    private static Uri uri(Uri uri, boolean isPrivate) {
        return isPrivate ? NotesProvider.appendFlag(uri, NotesProvider.CALLER_IS_PRIVACY_PARAM) : uri;
    }

    /**
     * Matches on _id and copies columns from last to first through setNoteFolderField, which
     * ignores columns it does not map. It returns null only when the query yields no row. An
     * exception is logged and the builder as filled so far is still built, so a caller may get a
     * folder without a luid instead of null.
     */
    public NoteProtos.NoteFolder loadNoteFolder(long noteFolderId, boolean isPrivate) {
        NoteProtos.NoteFolder.Builder noteFolder = NoteProtos.NoteFolder.newBuilder();
        Cursor cursor = null;
        try {
            cursor = mResolver.query(uri(Notes.Note.CONTENT_URI, isPrivate), null, "_id= ? ",
                    new String[]{
                            String.valueOf(noteFolderId)
                    }, null);

            if (null != cursor && cursor.moveToFirst()) {
                for (int i = cursor.getColumnCount() - 1; i >= 0; i--) {
                    setNoteFolderField(noteFolder, cursor, i);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to load note folder", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return noteFolder.build();
    }

    /**
     * Looks up a folder by exact subject among rows of type 1, the type prepareFolderContentValues
     * writes for folders. With several folders of the same title, only the first row the cursor
     * returns is used. A folder found under parent -3 is moved to parent 0 and flagged
     * local_modified before it is returned. If that update changes no row, the result is null, and
     * getNoteFolderId then falls back to 0.
     */
    public NoteProtos.NoteFolder loadNoteFolderByTitle(String title) {
        NoteProtos.NoteFolder.Builder noteFolder = NoteProtos.NoteFolder.newBuilder();
        Cursor cursor = null;
        try {
            cursor = mResolver.query(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                    null,
                    "subject= ? and type = 1",
                    new String[]{
                            title
                    }, null);

            if (null != cursor && cursor.moveToFirst()) {
                for (int i = cursor.getColumnCount() - 1; i >= 0; i--) {
                    setNoteFolderField(noteFolder, cursor, i);
                }
                long parentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
                // Move the folder back to the root folder before using it
                if (parentId == -3L) {
                    ContentValues values = new ContentValues();
                    values.put("parent_id", 0);
                    values.put("local_modified", 1);
                    // The luid was set from the _id column just above, so the update targets the
                    // row that was matched. The update goes through the plain URI, while the
                    // lookup used the sync-adapter URI.
                    Uri uri = Notes.Note.CONTENT_URI.buildUpon().appendPath(noteFolder.getLuid())
                            .build();
                    if (mResolver.update(uri, values, null, null) <= 0) {
                        return null;
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to load note folder by title: " + title, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return noteFolder.build();
    }

    /**
     * Maps one cursor column onto the folder message by name: _id becomes the string luid,
     * has_attachment becomes a boolean from any non-zero int, and a null subject is skipped so the
     * builder keeps its default.
     */
    private void setNoteFolderField(NoteProtos.NoteFolder.Builder noteFolder, Cursor cursor, int i) {
        String columnName = cursor.getColumnName(i);
        if (columnName.equals("_id")) {
            noteFolder.setLuid(String.valueOf(cursor.getLong(i)));
        } else if (columnName.equals("alert_date")) {
            noteFolder.setAlertDate(cursor.getLong(i));
        } else if (columnName.equals("bg_color_id")) {
            noteFolder.setBgColorId(cursor.getInt(i));
        } else if (columnName.equals("created_date")) {
            noteFolder.setCreatedDate(cursor.getLong(i));
        } else if (columnName.equals("modified_date")) {
            noteFolder.setModifiedDate(cursor.getLong(i));
        } else if (columnName.equals("has_attachment")) {
            noteFolder.setHasAttachment(cursor.getInt(i) != 0);
        } else if (columnName.equals("subject") && null != cursor.getString(i)) {
            noteFolder.setSubject(cursor.getString(i));
        }
    }

    /**
     * Non-private duplicate check.
     */
    public boolean shouldRestore(NoteProtos.NoteEntity note) throws IOException {
        return shouldRestore(note, false);
    }

    /**
     * A private note is looked for among the privacy folder's notes, whose snippets the provider
     * keeps encrypted.
     */
    public boolean shouldRestore(NoteProtos.NoteEntity note, boolean isPrivate) throws IOException {
        String phoneNumber = null;
        for (NoteProtos.NoteData data : note.getDataList()) {
            if (TextUtils.equals(data.getMimeType(), "vnd.android.cursor.item/call_note")) {
                phoneNumber = data.getData3();
            } else {
                String text = data.getContent();
                String title = note.getTitle();
                if (TextUtils.isEmpty(text) && TextUtils.isEmpty(title)) {
                    return false;
                }
            }
        }

        // getNoteFolderId may move a folder found under parent -3 to the root as a side effect,
        // even when the method later returns false.
        long folderId = isPrivate ? NoteModel.ID_PRIVACY_FOLDER : getNoteFolderId(note);
        ArrayList<Long> noteIds;
        if (!TextUtils.isEmpty(note.getNoteContentType()) && note.getNoteContentType().equals("mind")) {
            noteIds = getNoteIdByMindContent(folderId, note.getMindContent(), isPrivate);
        } else {
            String snippet = note.getSnippet();
            try {
                snippet = isPrivate ? EncryptUtil.encrypt(mContext, snippet) : snippet;
            } catch (EncryptFailedException e) {
                // The encryption failure is wrapped because IOException is the only checked
                // exception this method declares.
                throw new IOException(e);
            }
            noteIds = getNoteIdByNoteContent(folderId, snippet, note.getTitle(), isPrivate);
        }

        // The lookup helpers return null when nothing matches, so a non-null list means at least
        // one candidate with equal content.
        if (noteIds != null) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                for (Long noteId : noteIds) {
                    String phoneNum = getPhoneNumByNoteId(noteId);
                    if (TextUtils.equals(phoneNumber, phoneNum)) {
                        // phone number was already exists
                        return false;
                    }
                }
            } else {
                // text note was already exists
                return false;
            }
        }
        return true;
    }

    /**
     * Finds notes (type 0) in the given folder whose snippet and title are both exactly equal to
     * the arguments. It returns null when the cursor is null or empty. If reading fails partway,
     * it logs and returns the ids collected so far.
     */
    private ArrayList<Long> getNoteIdByNoteContent(long folderId, String snippet, String title, boolean isPrivate) {
        Cursor cursor = mResolver.query(uri(Notes.Note.CONTENT_URI, isPrivate), new String[]{
                "_id"
        }, "snippet=? AND title=? AND type=? AND parent_id=?", new String[]{
                snippet,
                title,
                Integer.toString(0),
                Long.toString(folderId)
        }, null);

        ArrayList<Long> idList = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    idList = new ArrayList<Long>();
                    do {
                        idList.add(cursor.getLong(0));
                    } while (cursor.moveToNext());
                } else {
                    // Returning here still runs the finally block, so the cursor is closed.
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, "Fail to get note id by snippet, folderId=" + folderId, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return idList;

    }

    /**
     * Same contract as getNoteIdByNoteContent, matching mind notes on mind_content alone with no
     * title.
     */
    private ArrayList<Long> getNoteIdByMindContent(long folderId, String content, boolean isPrivate) {
        Cursor cursor = mResolver.query(uri(Notes.Note.CONTENT_URI, isPrivate), new String[]{
                "_id"
        }, "mind_content=? AND type=? AND parent_id=?", new String[]{
                content,
                Integer.toString(0),
                Long.toString(folderId)
        }, null);

        ArrayList<Long> idList = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    idList = new ArrayList<>();
                    do {
                        idList.add(cursor.getLong(0));
                    } while (cursor.moveToNext());
                } else {
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, "Fail to get note id by snippet, folderId=" + folderId, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return idList;
    }

    /**
     * Reads data3 of the first call_note data row of the note, returning null when there is none.
     * It uses the plain CallData URI whatever the privacy of the note being checked.
     */
    private String getPhoneNumByNoteId(long noteId) {
        Cursor cursor = mResolver.query(Notes.CallData.CONTENT_URI, new String[]{
                "data3"
        }, "note_id=? AND mime_type=?", new String[]{
                String.valueOf(noteId),
                "vnd.android.cursor.item/call_note"
        }, null);

        String phoneNumber = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    phoneNumber = cursor.getString(0);
                } else {
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, "Fail to get phone number by note id", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return phoneNumber;
    }

    /**
     * Non-private load.
     */
    NoteProtos.NoteEntity loadNoteEntity(long noteId) throws IOException {
        return loadNoteEntity(noteId, false);
    }

    /**
     * Builds one note message with its data, returning null only when no row has that id. A note
     * under folder -2 gets folder type -2 and no title. Otherwise a parent of 0 or below becomes
     * 0, and origin_parent_id is used when it is positive, or else the parent. The subject of that
     * folder is stored as the folder title, and restore resolves the title back to a folder id.
     * Example: parent -3 with origin 12 takes folder 12's title; parent 7 with origin 0 takes
     * folder 7's; parent -3 with origin 0 gets no title.
     */
    public NoteProtos.NoteEntity loadNoteEntity(long noteId, boolean isPrivate) throws IOException {
        NoteProtos.NoteEntity.Builder noteEntity = NoteProtos.NoteEntity.newBuilder();
        Cursor cursor = null;

        try {
            cursor = mResolver.query(uri(Notes.Note.CONTENT_URI, isPrivate), null, "_id= ? ",
                    new String[]{
                            String.valueOf(noteId)
                    }, null);
            if (null != cursor && cursor.moveToFirst()) {
                for (int i = cursor.getColumnCount() - 1; i >= 0; i--) {
                    setNoteEntityField(noteEntity, cursor, i);
                }
                long folderId = cursor.getLong(cursor
                        .getColumnIndexOrThrow("parent_id"));
                long originFolderId = cursor.getLong(cursor
                        .getColumnIndexOrThrow("origin_parent_id"));
                if (folderId == -2L) {
                    noteEntity.setFolderType(-2);
                } else {
                    if (folderId <= 0) {
                        folderId = 0;
                    }
                    if (originFolderId <= 0) {
                        originFolderId = folderId;
                    }

                    if (originFolderId > 0) {
                        // If the folder row is missing, loadNoteFolder returns null and getSubject
                        // throws. The catch below logs it, and the entity goes on without a folder
                        // title.
                        String folderTitle = loadNoteFolder(originFolderId).getSubject();
                        if (null != folderTitle && folderTitle.length() > 0) {
                            noteEntity.setFolderTitle(folderTitle);
                        }
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to load note entity, id=" + noteId, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Runs outside the try after the cursor is closed, so its IOException reaches the caller
        // instead of being logged. It runs even when the note query threw.
        loadNoteData(noteEntity, noteId, isPrivate);
        return noteEntity.build();
    }

    /**
     * Maps one note column onto the entity by name, skipping null strings so the builder keeps its
     * defaults. parent_id and origin_parent_id are not mapped here; loadNoteEntity reads them
     * itself.
     */
    private void setNoteEntityField(NoteProtos.NoteEntity.Builder noteEntity, Cursor cursor, int i) {
        String columnName = cursor.getColumnName(i);
        if (columnName.equals("_id")) {
            noteEntity.setLuid(String.valueOf(cursor.getLong(i)));
        } else if (columnName.equals("alert_date")) {
            noteEntity.setAlertDate(cursor.getLong(i));
        } else if (columnName.equals("bg_color_id")) {
            noteEntity.setBgColorId(cursor.getInt(i));
        } else if (columnName.equals("theme_id")) {
            noteEntity.setThemeId(cursor.getInt(i));
        } else if (columnName.equals("created_date")) {
            noteEntity.setCreatedDate(cursor.getLong(i));
        } else if (columnName.equals("modified_date")) {
            noteEntity.setModifiedDate(cursor.getLong(i));
        } else if (columnName.equals("has_attachment")) {
            noteEntity.setHasAttachment(cursor.getInt(i) != 0);
        } else if (columnName.equals("snippet") && null != cursor.getString(i)) {
            noteEntity.setSnippet(cursor.getString(i));
        } else if (columnName.equals("stick_date")) {
            noteEntity.setStickDate(cursor.getLong(i));
        } else if (columnName.equals("title") && null != cursor.getString(i)) {
            noteEntity.setTitle(cursor.getString(i));
        } else if (columnName.equals("note_content_type") && null != cursor.getString(i)) {
            noteEntity.setNoteContentType(cursor.getString(i));
        } else if (columnName.equals("mind_content") && null != cursor.getString(i)) {
            noteEntity.setMindContent(cursor.getString(i));
        } else if (columnName.equals("mind_content_plain_text") && null != cursor.getString(i)) {
            noteEntity.setMindContentPlainText(cursor.getString(i));
        }
    }

    /**
     * Turns every data row of the note into a NoteData on the builder and records attachment rows
     * in mAttach2Uri as a side effect. Unlike the other loaders, any failure is rethrown as
     * IOException. Example: a note with one text row and one image row gains two NoteData entries
     * and one map entry, keyed by the image row's content.
     */
    private void loadNoteData(NoteProtos.NoteEntity.Builder noteEntity, long noteId, boolean isPrivate)
            throws IOException {
        Cursor dataCursor = null;
        try {
            dataCursor = mResolver.query(uri(Notes.CallData.CONTENT_URI, isPrivate), null, "note_id= ? ",
                    new String[]{
                            String.valueOf(noteId)
                    }, null);

            if (null != dataCursor && dataCursor.moveToFirst()) {
                do {
                    NoteProtos.NoteData.Builder noteData = NoteProtos.NoteData.newBuilder();
                    setTextField(dataCursor, noteData);
                    backupAttachmentIfNeed(dataCursor);
                    noteEntity.addData(noteData);
                } while (dataCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to load note data, id=" + noteId, e);
            throw new IOException("Cannot load note data, id=" + noteId, e);

        } finally {
            if (dataCursor != null) {
                dataCursor.close();
            }
        }

    }

    /**
     * data1 and data2 are copied as longs even when null in the row, while mime_type, content and
     * data3 to data5 are copied only when non-null.
     */
    private void setTextField(Cursor dataCursor, NoteProtos.NoteData.Builder noteData) {
        for (int i = dataCursor.getColumnCount() - 1; i >= 0; i--) {
            String columnName = dataCursor.getColumnName(i);
            if (columnName.equals("mime_type") && null != dataCursor.getString(i)) {
                noteData.setMimeType(dataCursor.getString(i));
            } else if (columnName.equals("created_date")) {
                noteData.setCreatedDate(dataCursor.getLong(i));
            } else if (columnName.equals("modified_date")) {
                noteData.setModifiedDate(dataCursor.getLong(i));
            } else if (columnName.equals("content") && null != dataCursor.getString(i)) {
                noteData.setContent(dataCursor.getString(i));
            } else if (columnName.equals("data1")) {
                noteData.setData1(dataCursor.getLong(i));
            } else if (columnName.equals("data2")) {
                noteData.setData2(dataCursor.getLong(i));
            } else if (columnName.equals("data3") && null != dataCursor.getString(i)) {
                noteData.setData3(dataCursor.getString(i));
            } else if (columnName.equals("data4") && null != dataCursor.getString(i)) {
                noteData.setData4(dataCursor.getString(i));
            } else if (columnName.equals("data5") && null != dataCursor.getString(i)) {
                noteData.setData5(dataCursor.getString(i));
            }
        }
    }

    /**
     * Any mime type other than text_note and call_note counts as an attachment. A later attachment
     * with the same content name replaces the earlier map entry. The stored URI carries no privacy
     * flag.
     */
    private void backupAttachmentIfNeed(Cursor dataCursor) {
        String mimeType = dataCursor
                .getString(dataCursor.getColumnIndex("mime_type"));

        if (!"vnd.android.cursor.item/text_note".equals(mimeType)
                && !"vnd.android.cursor.item/call_note".equals(mimeType)) {
            int dataId = dataCursor.getInt(dataCursor.getColumnIndex("_id"));
            String fileName = dataCursor.getString(dataCursor.getColumnIndex("content"));
            Uri uri = ContentUris.withAppendedId(Notes.CallData.CONTENT_URI, dataId);
            mAttach2Uri.put(fileName, uri);
        }
    }

    /**
     * An empty subject is refused because folders are found again only by title in
     * loadNoteFolderByTitle.
     */
    public void addNoteFolder(NoteProtos.NoteFolder noteFolder) throws IOException {
        if (TextUtils.isEmpty(noteFolder.getSubject())) {
            throw new IOException("Cannot create note folder which has empty title");
        }
        ContentValues values = prepareFolderContentValues(noteFolder);
        mResolver.insert(Notes.Note.CONTENT_URI, values);
    }

    /**
     * Type 1 is what the folder-by-title lookup and prepareIdsByType(1) select on. No parent_id is
     * put, and a null subject is left out.
     */
    private ContentValues prepareFolderContentValues(NoteProtos.NoteFolder noteFolder) {
        ContentValues values = new ContentValues();
        values.put("type", 1);
        values.put("alert_date", noteFolder.getAlertDate());
        values.put("bg_color_id", noteFolder.getBgColorId());
        values.put("created_date", noteFolder.getCreatedDate());
        values.put("modified_date", noteFolder.getModifiedDate());
        values.put("has_attachment", noteFolder.getHasAttachment() ? 1 : 0);

        String title = noteFolder.getSubject();
        if (null != title) {
            values.put("subject", title);
        }
        return values;
    }

    /**
     * Non-private insert that discards the new note id.
     */
    void addNoteEntity(NoteProtos.NoteEntity noteEntity) {
        insertNoteEntityAndReturnId(noteEntity);
    }

    /**
     * A private note goes into the privacy folder through the atomic insert, which encrypts its
     * text; its data rows are then read back to record its attachments.
     */
    public void addNoteEntity(NoteProtos.NoteEntity noteEntity, boolean isPrivate) throws IOException {
        if (!isPrivate) {
            addNoteEntity(noteEntity);
            return;
        }
        ContentValues values = prepareNoteContentValues(noteEntity);
        // This overwrites the parent_id that prepareNoteContentValues derived from the folder
        // title, though that lookup has already run.
        values.put("parent_id", NoteModel.ID_PRIVACY_FOLDER);
        List<ContentValues> dataValues = new ArrayList<>();
        for (NoteProtos.NoteData data : noteEntity.getDataList()) {
            // Each data row is prepared with note id 0 and packed into the note values by
            // addDataValuesToNoteValues.
            dataValues.add(prepareDataContentValues(data, 0));
        }
        Notes.Utils.addDataValuesToNoteValues(values, dataValues);
        long noteId = ContentUris.parseId(mResolver.insert(Notes.Note.CONTENT_URI_ATOMIC, values));
        loadNoteData(NoteProtos.NoteEntity.newBuilder(), noteId, true);
    }

    /**
     * Inserts the note and its data rows, as addNoteEntity does, and returns the new note id.
     */
    public long insertNoteEntityAndReturnId(NoteProtos.NoteEntity noteEntity) {
        ContentValues values = prepareNoteContentValues(noteEntity);
        Uri uri = mResolver.insert(Notes.Note.CONTENT_URI, values);
        long noteId = ContentUris.parseId(uri);
        List<NoteProtos.NoteData> dataList = noteEntity.getDataList();
        for (NoteProtos.NoteData data : dataList) {
            addNoteData(data, noteId);
        }
        return noteId;
    }

    /**
     * Type 0 marks a note, matching the type=0 filters in the duplicate lookups. parent_id comes
     * from getNoteFolderId, which may query and update folders. Title and mind fields are always
     * put, and snippet only when non-null.
     */
    private ContentValues prepareNoteContentValues(NoteProtos.NoteEntity noteEntity) {
        ContentValues values = new ContentValues();
        values.put("type", 0);
        values.put("alert_date", noteEntity.getAlertDate());
        values.put("bg_color_id", noteEntity.getBgColorId());
        values.put("theme_id", noteEntity.getThemeId());
        values.put("created_date", noteEntity.getCreatedDate());
        values.put("modified_date", noteEntity.getModifiedDate());
        values.put("has_attachment", noteEntity.getHasAttachment() ? 1 : 0);
        String snippet = noteEntity.getSnippet();
        if (null != snippet) {
            values.put("snippet", noteEntity.getSnippet());
        }
        values.put("parent_id", getNoteFolderId(noteEntity));
        values.put("stick_date", noteEntity.getStickDate());
        values.put("title", noteEntity.getTitle());
        values.put("note_content_type", noteEntity.getNoteContentType());
        values.put("mind_content", noteEntity.getMindContent());
        values.put("mind_content_plain_text", noteEntity.getMindContentPlainText());
        return values;
    }

    /**
     * Resolves the target folder id. Folder type -2 maps straight back to parent -2. Otherwise a
     * non-empty folder title is looked up, so "Work" held by folder _id 15 yields 15. A missing
     * folder, or one whose move out of -3 failed, yields 0.
     */
    private long getNoteFolderId(NoteProtos.NoteEntity noteEntity) {
        long parentId = 0;
        if (noteEntity.hasFolderType() && noteEntity.getFolderType() == -2) {
            parentId = -2;
        } else if (noteEntity.hasFolderTitle()) {
            String folderTitle = noteEntity.getFolderTitle();
            if (!TextUtils.isEmpty(folderTitle)) {
                NoteProtos.NoteFolder noteFolder = loadNoteFolderByTitle(folderTitle);
                if (null != noteFolder) {
                    parentId = Long.parseLong(noteFolder.getLuid());
                }
            }
        }
        return parentId;
    }

    /**
     * Inserts one data row under the given note and records it in mAttach2Uri when it is an
     * attachment, keyed by the backed-up content name.
     */
    private void addNoteData(NoteProtos.NoteData data, long noteId) {
        ContentValues values = prepareDataContentValues(data, noteId);
        Uri uri = mResolver.insert(Notes.CallData.CONTENT_URI, values);
        long attachId = ContentUris.parseId(uri);

        restoreAttachmentIfNeed(attachId, data.getMimeType(), data.getContent());
    }

    /**
     * The data1 to data5 fields are put only when present in the message, so absent ones stay
     * unset in the new row instead of being written as defaults.
     */
    private ContentValues prepareDataContentValues(NoteProtos.NoteData noteData, long noteId) {
        ContentValues values = new ContentValues();
        values.put("note_id", noteId);
        if (noteData.getMimeType() != null) {
            values.put("mime_type", noteData.getMimeType());
        }
        values.put("created_date", noteData.getCreatedDate());
        values.put("modified_date", noteData.getModifiedDate());
        String content = noteData.getContent();
        if (null != content) {
            values.put("content", content);
        }
        if (noteData.hasData1())
            values.put("data1", noteData.getData1());
        if (noteData.hasData2())
            values.put("data2", noteData.getData2());
        if (noteData.hasData3())
            values.put("data3", noteData.getData3());
        if (noteData.hasData4())
            values.put("data4", noteData.getData4());
        if (noteData.hasData5())
            values.put("data5", noteData.getData5());
        return values;
    }

    /**
     * Mirrors backupAttachmentIfNeed with the same mime-type rule, but maps the name to the newly
     * inserted data row.
     */
    private void restoreAttachmentIfNeed(long attachId, String mimeType, String content) {
        if (!"vnd.android.cursor.item/text_note".equals(mimeType)
                && !"vnd.android.cursor.item/call_note".equals(mimeType)) {
            Uri uri = ContentUris.withAppendedId(Notes.CallData.CONTENT_URI, attachId);
            mAttach2Uri.put(content, uri);
        }
    }

    /**
     * Non-private id listing.
     */
    List<String> prepareIdsByType(int type) {
        return prepareIdsByType(type, false);
    }

    /**
     * Lists the ids of every row of the given type as strings. The non-private query leaves out
     * rows under parent -4, and the private query takes only those. The type is concatenated as an
     * int, for example "type = 1 AND parent_id != -4". No rows or a failed query give an empty
     * list, and a failure partway gives the ids read so far.
     */
    public List<String> prepareIdsByType(int type, boolean isPrivate) {
        List<String> ids = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Skip entries whose parent_id is -4, or take only those for the private notes
            cursor = mResolver.query(uri(Notes.Note.CONTENT_URI, isPrivate), new String[]{"_id"},
                    "type = " + type + " AND parent_id " + (isPrivate ? "=" : "!=") + " -4", null, null);
            if (null != cursor && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(idIndex);
                    ids.add(String.valueOf(id));
                    cursor.moveToNext();
                }
            } else {
                return ids;
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to prepare ids by type, typeId=" + type, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return ids;
    }
}
