package com.miui.notes.widget;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.model.NoteModel;
import com.miui.notes.provider.DataCursorWrapper;
import com.miui.notes.provider.NoteCursorWrapper;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesDatabaseHelper;
import com.miui.notes.tool.util.EncryptFailedException;
import com.miui.notes.tool.util.EncryptUtil;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.todo.data.provider.TodoDatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import miuix.util.Log;

public class WidgetProcessDatabaseUtils {

    private static final String TAG = "WidgetProcessDatabaseUtils";

    /**
     * Returns without inserting when snippet is missing or null. Title is optional, and the note
     * is placed under parent id 0. widget_id and widget_type are copied from values before
     * NoteEntity writes the row.
     */
    public static void insertPersonalAssistantNote(Context context, ContentValues values) {
        NoteEntity noteEntity = new NoteEntity();

        String snippet = values.getAsString("snippet");
        if (snippet == null) {
            return;
        } else {
            noteEntity.setContent(snippet);
        }
        String title = values.getAsString("title");
        if (title != null) {
            noteEntity.setTitle(title);
        }

        noteEntity.setParentId(0L);

        noteEntity.applyWidgetId(values.getAsInteger("widget_id"));
        noteEntity.applyWidgetType(values.getAsInteger("widget_type"));

        noteEntity.insertNoteByDB(context);
    }

    /**
     * Refreshes the folder only when the insert returned a positive row id and parent_id was
     * given. A missing parent yields -100 and no refresh.
     */
    public static void insertNote(Context context, ContentValues values) {
        SQLiteDatabase db = NotesDatabaseHelper.getInstance(context).getReadableDatabase();

        try {
            // SQLite cannot change journal mode inside an open transaction, so WAL is enabled only
            // outside one. Any exception is printed and the write goes on.
            if (!db.inTransaction()) {
                db.enableWriteAheadLogging();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Modify systemfolder create and modified date if needed firstly
        updateSystemFolderTimeIfNeed(context, values);
        long rowId = insertNoteAtomic(context, db, values);
        if (rowId > 0 && values.containsKey("parent_id")) {
            updateFolder(db, values.getAsInteger("parent_id").intValue());
        }
    }

    /**
     * Returns the number of rows changed. Values are validated, stamped and given plain_text
     * before the update.
     */
    public static int update(Context context, ContentValues values, String selection,
                             String[] selectionArgs) {
        SQLiteDatabase db = NotesDatabaseHelper.getInstance(context).getReadableDatabase();
        try {
            if (!db.inTransaction()) {
                db.enableWriteAheadLogging();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        verifyNoteValues(values);
        updateSystemFolderTimeIfNeed(context, values);
        insertPlainTextValue(values);
        // Runs before db.update so the old parent ids of the rows matched by selection are still
        // visible. Rows that move out of a folder therefore still refresh that folder.
        final HashSet<Long> hashSet = getUpdatedFolderIds(db, values, selection, selectionArgs);
        int result = db.update("note", values, selection, selectionArgs);
        printCommonUpdate("URI_NOTE", values, selection, selectionArgs);
        if (result > 0) {
            updateFolder(db, hashSet);
        }
        return result;
    }

    /**
     * Pins the update to one row and ANDs on any extra selection. Example: id 12 with selection
     * "type=0" becomes "_id=12 AND (type=0)".
     */
    public static int updateItem(Context context, long id, ContentValues values,
                                 String selection, String[] selectionArgs) {
        SQLiteDatabase db = NotesDatabaseHelper.getInstance(context).getReadableDatabase();
        try {
            if (!db.inTransaction()) {
                db.enableWriteAheadLogging();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        verifyNoteValues(values);
        updateSystemFolderTimeIfNeed(context, values);
        insertPlainTextValue(values);

        selection = "_id=" + id + parseSelection(selection);
        final HashSet<Long> hashSet = getUpdatedFolderIds(db, values, selection, selectionArgs);
        int result = db.update("note", values, selection, selectionArgs);
        printCommonUpdate("URI_NOTE_ITEM", values, selection, selectionArgs);
        if (result > 0) {
            updateFolder(db, hashSet);
        }
        return result;
    }

    /**
     * Collects the new parent from values together with each distinct positive old parent_id of
     * the rows matching selection. The set removes duplicates between the two sources.
     */
    private static HashSet<Long> getUpdatedFolderIds(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        final HashSet<Long> targetFolder = new HashSet<>();
        if (values != null && values.containsKey("parent_id")) {
            targetFolder.add(values.getAsLong("parent_id"));
        }
        Cursor cursor = db.query(true, "note", new String[]{"parent_id"}, selection, selectionArgs, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long parentId = cursor.getLong(0);
                    if (parentId > 0) {
                        targetFolder.add(parentId);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return targetFolder;
    }


    private static void updateFolder(SQLiteDatabase db, final HashSet<Long> hashSet) {
        // Example: ids {4, 9} give "_id IN (4,9)", which the shared updateFolder then ANDs into
        // its WHERE clause.
        String selection = String.format("%s IN (%s)", "_id", TextUtils.join(",", hashSet));
        updateFolder(db, selection);
    }


    /**
     * Logs the calling Binder uid and pid in two cases: when local_modified is written, and when
     * snippet is set to an empty string.
     */
    private static void printCommonUpdate(String tag, ContentValues values, String selection, String[] selectionArgs) {
        if (values.containsKey("local_modified")) {
            String localModified = values.get("local_modified").toString();
            String info = "update " + tag + ", uid=" + android.os.Binder.getCallingUid()
                    + ", pid=" + android.os.Binder.getCallingPid() + ", localModified=" + localModified
                    + ", selection=" + selection + ", selectionArgs=" + Arrays.toString(selectionArgs);
            Log.getFullLogger(NoteApp.getInstance()).info(TAG, info);
        }

        if (values.containsKey("snippet")) {
            if (TextUtils.isEmpty(values.get("snippet").toString())) {
                String info = "update " + tag + ", uid=" + android.os.Binder.getCallingUid()
                        + ", pid=" + android.os.Binder.getCallingPid() + ", snippet is update to ''!, selection="
                        + selection + ", selectionArgs=" + Arrays.toString(selectionArgs);

                Log.getFullLogger(NoteApp.getInstance()).info(TAG, info);
            }
        }
    }

    private static String parseSelection(String selection) {
        // A null or empty selection adds nothing. Otherwise it is wrapped in parentheses so OR
        // clauses cannot escape the leading _id filter.
        return (!TextUtils.isEmpty(selection) ? (" AND (" + selection + ')') : "");
    }

    private static void verifyNoteValues(ContentValues values) {
        // Only a subject key that is present but null is rejected; an absent key passes.
        if (values.containsKey("subject")) {
            if (values.getAsString("subject") == null) {
                throw new IllegalArgumentException("Folder's subject can't be null");
            }
        }
    }

    /**
     * Returned as a row id by insertNoteAtomic, so callers treat -100 like any other non-positive
     * failed insert.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_NO_PARENT_ID = -100;

    private static String join(final String tableName, final String otherTableName) {
        // Example: join("data", "note") gives "data inner join note on note._id=note_id".
        return tableName + " inner join " + otherTableName + " on " + otherTableName +
                "._id=" + "note_id";
    }

    /**
     * Qualifies the first plain "_id" with the prefix so it cannot clash with the joined table's
     * _id. It returns a copy and leaves the input unchanged. Example: {"_id","content"} with
     * "data" becomes {"data._id","content"}. Without "_id", the same array comes back.
     */
    private static String[] addPrefix(final String prefix, final String[] originProjection) {
        if (originProjection == null) {
            return null;
        }
        for (int i = 0; i < originProjection.length; i++) {
            String item = originProjection[i];
            if ("_id".equals(item)) {
                String[] dest = new String[originProjection.length];
                System.arraycopy(originProjection, 0, dest, 0, originProjection.length);
                dest[i] = prefix + "." + item;
                return dest;
            }
        }

        return originProjection;
    }

    private static String[] appendColumn(String[] projection, String... column) {
        // A null projection stays null so the query still selects every column instead of only the
        // appended ones.
        if (projection == null) {
            return null;
        }
        String[] result = new String[projection.length + column.length];
        System.arraycopy(projection, 0, result, 0, projection.length);
        System.arraycopy(column, 0, result, projection.length, column.length);
        return result;
    }

    public static Cursor queryNote(Context context, String[] projection, String selection,
                                   String[] selectionArgs, String sortOrder) {
        Cursor cursor = NotesDatabaseHelper.getInstance(context).getReadableDatabase()
                .query("note", projection, selection, selectionArgs,
                        null, null, sortOrder);
        // The raw cursor from the note table is returned inside NoteCursorWrapper.
        return new NoteCursorWrapper(context, cursor);
    }

    public static Cursor queryData(Context context, String[] projection, String selection,
                                   String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = NotesDatabaseHelper.getInstance(context).getReadableDatabase();

        // Example: projection {"_id","content"} is queried as
        // {"data._id","content","parent_id","origin_parent_id"} over the data and note join.
        Cursor cursor = db.query(join("data", "note"),
                appendColumn(addPrefix("data", projection),
                        "parent_id", "origin_parent_id"),
                selection, selectionArgs, null, null, sortOrder);
        return new DataCursorWrapper(context, cursor);
    }

    /**
     * Callers use getCount of this cursor as the note total, so every column is fetched only to
     * count rows.
     */
    public static Cursor queryNotesNumbers(Context context) {
        String sql = "SELECT * FROM note WHERE type=0 AND deletion_tag<>1 AND parent_id <> -3 AND parent_id <> -4";
        SQLiteDatabase db = NotesDatabaseHelper.getInstance(context).getReadableDatabase();
        return db.rawQuery(sql, null);
    }

    public static Cursor queryTodoNumbers(Context context) {
        String sql = "SELECT * FROM todo WHERE is_finish = 0 AND local_status != 3";
        SQLiteDatabase db = TodoDatabaseHelper.getInstance(context).getReadableDatabase();
        return db.rawQuery(sql, null);
    }

    /**
     * Scans running processes for one fixed process name. Any exception, including a null process
     * list, is caught and yields false.
     */
    public static boolean appIsRunning(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appPrcs : list) {
                if (appPrcs.processName.equals("com.miui.notes")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void updateSystemFolderTimeIfNeed(Context context, ContentValues values) {
        SQLiteDatabase db = NotesDatabaseHelper.getInstance(context).getReadableDatabase();
        // Modify systemfolder create and modified date if needed firstly
        try {
            if (!db.inTransaction()) {
                db.enableWriteAheadLogging();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only parent_id -2 triggers the stamp. Its folder row gets created_date and modified_date
        // set to now, but only while its notes_count is 0.
        Long folderId = values.getAsLong("parent_id");
        if (folderId != null && -2L == folderId) {
            ContentValues systemFolderValues = new ContentValues();
            long now = System.currentTimeMillis();
            systemFolderValues.put("created_date", now);
            systemFolderValues.put("modified_date", now);
            db.update("note", systemFolderValues,
                    String.format(Locale.US, "%s=%d AND %s=%d", "_id", folderId, "notes_count", 0),
                    null);
        }
    }

    /**
     * Commits only when the note row inserts with a positive id. In every other case
     * endTransaction rolls back, so no data rows are kept without their note. A missing parent
     * returns -100 with nothing inserted.
     */
    private static long insertNoteAtomic(Context context, SQLiteDatabase db, ContentValues values) {
        db.beginTransaction();
        long rowId = 0;
        try {
            int result = checkIfParentIdExist(db, values);
            if (result != RESULT_OK) {
                rowId = result;
            } else {
                // Data-table values are split off from the note values here, so that only note
                // columns reach the note insert.
                ArrayList<ContentValues> contentValuesList = Notes.Utils.removeDataValuesFromNoteValues(values);
                insertPlainTextValue(values);
                boolean encrypt = isPrivateNote(values);
                if (encrypt) {
                    // encryptSnippet copies values, so the caller's map keeps the plain text while
                    // the encrypted copy is inserted and logged.
                    values = encryptSnippet(context, values);
                }
                rowId = db.insert("note", null, values);
                if (rowId > 0) {
                    if (contentValuesList != null) {
                        for (ContentValues tuple : contentValuesList) {
                            // For hidden notes, only tuples whose mime_type is the text note type
                            // have their content encrypted; other data rows are stored as given.
                            if (encrypt
                                    && "vnd.android.cursor.item/text_note".equals(tuple
                                    .getAsString("mime_type"))) {
                                tuple = encryptContent(context, tuple);
                            }
                            // Each data row is linked to the new note through note_id before it is
                            // inserted.
                            tuple.put("note_id", rowId);
                            db.insert("data", null, tuple);
                        }
                    }
                    db.setTransactionSuccessful();
                }
                printAtomicUpdate("insert", rowId, values);

            }
        } finally {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * Checks only positive parent ids, and those must match a row with type=1. Example: parent_id
     * 7 with no such row logs and returns RESULT_NO_PARENT_ID; parent_id 0 or negative returns
     * RESULT_OK.
     */
    private static int checkIfParentIdExist(SQLiteDatabase db, ContentValues values) {
        if (values.containsKey("parent_id")) {
            Long parentId = values.getAsLong("parent_id");
            if (parentId > 0) {
                String selection = "_id=" + parentId + " AND type=1";
                Cursor cursor = db.query("note",
                        new String[]{"_id"}, selection, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.getCount() > 0) {
                            return RESULT_OK;
                        }
                    } finally {
                        cursor.close();
                    }
                }
                android.util.Log.e(TAG, "Cann't find parent_id = " + parentId);
                return RESULT_NO_PARENT_ID;
            }
        }
        return RESULT_OK;
    }

    private static void insertPlainTextValue(ContentValues values) {
        String content = values.getAsString("snippet");
        // plain_text is derived only from a non-empty snippet. An absent or empty snippet leaves
        // any existing plain_text untouched.
        if (!TextUtils.isEmpty(content)) {
            values.put("plain_text", NoteSchema.extractPlainTextForNotes(content));
        }
    }

    private static boolean isPrivateNote(ContentValues values) {
        // Missing ids fall back to -4098
        Long parentId = values.getAsLong("parent_id");
        if (null == parentId) {
            parentId = -4098L;
        }

        Long originId = values.getAsLong("origin_parent_id");
        if (null == originId) {
            originId = -4098L;
        }
        // Hidden status depends on both the current and the origin parent, so a note keeps its
        // encryption while its origin parent is hidden.
        return NoteModel.isHidden(parentId, originId);
    }

    private static void updateFolder(SQLiteDatabase db, long folderId) {
        // Locale.US keeps the id formatted in ASCII digits whatever the device locale.
        String selection = String.format(Locale.US, "%s=%d", "_id", folderId);
        updateFolder(db, selection);
    }

    /**
     * Sets each matching folder's bg_color_id to the color of its most recently modified child.
     * Rows with type 0 or a notes_count of 0 are excluded. Example: children modified at 100 and
     * 200 give the folder the color of the one at 200.
     */
    private static void updateFolder(SQLiteDatabase db, String selection) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append("note").append(" SET").append(
                " bg_color_id=(").append("  SELECT t.bg_color_id").append(
                "   FROM note AS t").append("   WHERE t.parent_id=note._id").append(
                "   ORDER BY t.modified_date DESC LIMIT 1)").append(
                " WHERE type!=").append(0).append("  AND notes_count>0").append(
                "  AND (").append(selection).append(")");
        db.execSQL(sql.toString());
    }

    private static ContentValues encryptSnippet(final Context context, ContentValues values) {
        return encryptSnippet(context, values, false);
    }

    /**
     * With overwrite false, the caller's values are copied first. Encryption failure becomes a
     * RuntimeException. Thrown inside insertNoteAtomic, it skips setTransactionSuccessful, so the
     * transaction rolls back.
     */
    private static ContentValues encryptSnippet(final Context context, ContentValues values, boolean overwrite) {
        if (!overwrite) {
            values = new ContentValues(values);
        }

        if (values.containsKey("snippet")) {
            try {
                values.put("snippet",
                        EncryptUtil.encrypt(context, values.getAsString("snippet")));
            } catch (EncryptFailedException e) {
                throw new RuntimeException("can not encrypt notes", e);
            }
        }

        if (values.containsKey("plain_text")) {
            try {
                values.put("plain_text",
                        EncryptUtil.encrypt(context, values.getAsString("plain_text")));
            } catch (EncryptFailedException e) {
                throw new RuntimeException("can not encrypt notes", e);
            }
        }
        return values;
    }

    private static ContentValues encryptContent(final Context context, ContentValues values) {
        return encryptContent(context, values, false);
    }

    /**
     * Works like encryptSnippet but for the content key of a data row; absent content leaves the
     * copy unchanged.
     */
    private static ContentValues encryptContent(final Context context, ContentValues values, boolean overwrite) {
        if (!overwrite) {
            values = new ContentValues(values);
        }

        if (values.containsKey("content")) {
            try {
                values.put("content",
                        EncryptUtil.encrypt(context, values.getAsString("content")));
            } catch (EncryptFailedException e) {
                throw new RuntimeException("can not encrypt notes", e);
            }
        }
        return values;
    }

    /**
     * Logs the snippet length instead of its text, and prints "null" when there is no snippet.
     */
    private static void printAtomicUpdate(String tag, long rowId, ContentValues values) {
        Long id = rowId;
        Long parentId = values.getAsLong("parent_id");
        Long originParentId = values.getAsLong("origin_parent_id");
        Long syncId = values.getAsLong("sync_id");
        String syncTag = values.getAsString("sync_tag");
        Long createdDate = values.getAsLong("created_date");
        Long modifiedDate = values.getAsLong("modified_date");
        Integer localModified = values.getAsInteger("local_modified");
        String snippet = values.getAsString("snippet");
        String size = snippet != null ? String.valueOf(snippet.length()) : "null";

        String info = "Success to " + tag + " note atomic, uid=" + android.os.Binder.getCallingUid()
                + ", pid=" + android.os.Binder.getCallingPid() + ", id=" + id + ", parentId=" + parentId
                + ", originParentId=" + originParentId + ", syncId=" + syncId + ", syncTag=" + syncTag
                + ", createdDate=" + createdDate + ", modifiedDate=" + modifiedDate + ", localModified="
                + localModified + ", size=" + size;
        Log.getFullLogger(NoteApp.getInstance()).info(TAG, info);
    }
}
