/*
 * Static helpers over the notes content provider build cursor loaders from a Bundle, batch delete
 * and move notes, and create, rename and look up folders. They also read and write widget and
 * alert columns and join id arrays into comma-separated text. Folders are rows with type 1 and
 * columns are addressed by raw names such as subject, parent_id and local_modified. Folder and
 * move writes set local_modified to 1. Widget writes go through the content resolver when
 * WidgetProcessDatabaseUtils reports the app running and straight to WidgetProcessDatabaseUtils
 * otherwise.
 */
package com.miui.notes.tool;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.miui.notes.R;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.widget.WidgetProcessDatabaseUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DataUtils {
    public static final String TAG = "DataUtils";

    private static final String FOLDER_TYPE_SELECTION = "type=1";

    /**
     * Bundle keys shared by getSelectionBundle and getCursorLoader, so the two must keep using the
     * same constants.
     */
    private static final String EXTRA_URI = "uri";
    private static final String EXTRA_PROJECTION = "projection";
    private static final String EXTRA_SELECTION = "selection";
    private static final String EXTRA_SELECTION_ARGS = "selectionArgs";
    private static final String EXTRA_SORT_ORDER = "sortOrder";

    /**
     * Largest number of ids placed in one IN clause by batchDeleteNotes.
     */
    private static final int BATCH_COUNT = 500;
    private static final char COLLECTION_DELIMITER_CHAR = ',';

    /**
     * Packs query arguments into a Bundle so getCursorLoader can later rebuild the same query; any
     * argument may be null.
     */
    public static Bundle getSelectionBundle(Uri uri, String[] projection, String selection,
                                            String[] args, String orderBy) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_URI, uri);
        bundle.putStringArray(EXTRA_PROJECTION, projection);
        bundle.putString(EXTRA_SELECTION, selection);
        bundle.putStringArray(EXTRA_SELECTION_ARGS, args);
        bundle.putString(EXTRA_SORT_ORDER, orderBy);
        return bundle;
    }

    /**
     * Reads back the keys written by getSelectionBundle; keys missing from the bundle read as
     * null.
     */
    public static CursorLoader getCursorLoader(Context context, Bundle bundle) {
        Uri uri = bundle.getParcelable(EXTRA_URI);
        String[] projection = bundle.getStringArray(EXTRA_PROJECTION);
        String selection = bundle.getString(EXTRA_SELECTION);
        String[] args = bundle.getStringArray(EXTRA_SELECTION_ARGS);
        String orderBy = bundle.getString(EXTRA_SORT_ORDER);

        return new CursorLoader(context, uri, projection, selection, args, orderBy);
    }

    /**
     * Deletes the given notes in chunks so no selection holds more than BATCH_COUNT ids. For 1200
     * ids it issues three deletes of 500, 500 and 200 ids, each with a selection like _id IN
     * (3,7,9), in HashSet iteration order. A null or empty set only logs.
     */
    public static void batchDeleteNotes(ContentResolver resolver, HashSet<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            LogUtils.d(TAG, "Invalid parameters ids: " + ids);
            return;
        }
        StringBuilder selection = new StringBuilder();
        selection.append("_id").append(" IN (");
        // Length of the prefix, restored after each batch
        final int baseLength = selection.length();
        int length;
        final Iterator<Long> iterator = ids.iterator();
        while (iterator.hasNext()) {
            length = 0;
            while (iterator.hasNext() && length < BATCH_COUNT) {
                selection.append(iterator.next()).append(',');
                length++;
            }
            if (length > 0) {
                // Drops the trailing comma before closing the list; resetting to baseLength
                // afterwards reuses the _id IN ( prefix for the next chunk.
                selection.setLength(selection.length() - 1);
                selection.append(')');
                doBatchDeleteNotes(resolver, selection.toString());
                selection.setLength(baseLength);
            }
        }
    }

    /**
     * A count of zero or less is only logged; the caller is not told.
     */
    private static void doBatchDeleteNotes(ContentResolver resolver, String selection) {
        int batchCount = resolver.delete(Notes.Note.CONTENT_URI, selection, null);
        if (batchCount <= 0) {
            LogUtils.d(TAG, "delete notes failed, selection:" + selection);
        }
    }

    /**
     * Moves every note in ids into folderId with one applyBatch on the notes authority. A null set
     * returns true with nothing done. The method returns false when the batch throws or its first
     * result is missing.
     */
    public static boolean batchMoveToFolder(ContentResolver resolver, HashSet<Long> ids,
                                            long folderId) {
        if (ids == null) {
            LogUtils.d(TAG, "the ids is null");
            return true;
        }
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        for (long id : ids) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newUpdate(ContentUris.withAppendedId(Notes.Note.CONTENT_URI, id));
            builder.withValue("parent_id", folderId);
            builder.withValue("local_modified", 1);
            operationList.add(builder.build());
        }
        try {
            ContentProviderResult[] results = resolver.applyBatch("notes", operationList);
            // Only the first result is inspected; results of later operations are not checked.
            if (results == null || results.length == 0 || results[0] == null) {
                LogUtils.d(TAG, "delete notes failed, ids:" + ids.toString());
                return false;
            }
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to perform batchMoveToFolder", e);
        } catch (OperationApplicationException e) {
            Log.e(TAG, "Fail to perform batchMoveToFolder", e);
        }
        return false;
    }

    /**
     * Returns true when a folder with a different _id already has the given subject, and false
     * when none does or the query yields no cursor.
     */
    public static boolean checkVisibleFolderName(ContentResolver resolver, String name,
                                                 long folderId) {
        boolean isUnique = false;
        Cursor cursor = resolver.query(Notes.Note.CONTENT_URI, null,
                FOLDER_TYPE_SELECTION + " AND " + "subject"
                        + "=?" + " AND " + "_id" + "!=?",
                new String[]{name, Long.toString(folderId)}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isUnique = true;
            }
            cursor.close();
        }
        return isUnique;
    }

    /**
     * Lists the ids of rows whose parent_id equals the folder id, in cursor order; returns null,
     * not an empty list, when the query yields no cursor.
     */
    public static List<Long> getNoteIdsByFolder(ContentResolver resolver, long mFolderId) {
        Cursor cursor = resolver.query(Notes.Note.CONTENT_URI, new String[]{"_id"},
                "parent_id" + "=?", new String[]{String.valueOf(mFolderId)}, null);

        if (cursor != null) {
            try {
                List<Long> idList = new ArrayList<Long>(cursor.getCount());
                while (cursor.moveToNext()) {
                    idList.add(cursor.getLong(0));
                }
                return idList;
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Stores widget_id and widget_type on one note and returns the number of rows updated. An
     * exception on either path is logged and the update is retried once through
     * WidgetProcessDatabaseUtils.updateItem.
     */
    public static int updateNoteWidgetId(Context context, long noteId, long widgetId, long widgetType) {

        int res = 0;
        ContentValues values = new ContentValues(2);
        values.put("widget_id", widgetId);
        values.put("widget_type", widgetType);
        try {
            if (WidgetProcessDatabaseUtils.appIsRunning(context)) {
                Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI, noteId);
                res = context.getContentResolver().update(uri, values, null, null);
            } else {
                res = WidgetProcessDatabaseUtils.updateItem(context, noteId, values, null, null);
            }
        } catch (Exception e) {
            miuix.util.Log.d("DataUtils", "update widget:" + e.getMessage());
            res = WidgetProcessDatabaseUtils.updateItem(context, noteId, values, null, null);
        }
        return res;
    }

    /**
     * Same routing as updateNoteWidgetId, applied to an arbitrary selection and values; nothing is
     * returned.
     */
    public static void deleteWidget(Context context, ContentValues values, String selection, String[] selectionArgs) {
        if (WidgetProcessDatabaseUtils.appIsRunning(context)) {
            try {
                context.getContentResolver().update(
                        Notes.Note.CONTENT_URI, values, selection, selectionArgs);
            } catch (Exception e) {
                miuix.util.Log.d("DataUtils", "delete Widget:" + e.getMessage());
                WidgetProcessDatabaseUtils.update(context, values, selection, selectionArgs);
            }
        } else {
            WidgetProcessDatabaseUtils.update(context, values, selection, selectionArgs);
        }
    }

    /**
     * Reads through the caller_is_privacy flagged URI and returns {widget_id, widget_type} of the
     * first matching row, or null when the note is absent or no cursor comes back. The id is
     * concatenated into the selection rather than bound.
     */
    public static int[] getWidgetInfoByNote(Context context, long noteId) {
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        Cursor c = context.getContentResolver().query(uri, new String[] {
                        "widget_id", "widget_type" },
                "_id" + "=" + noteId, null, null);
        if (c != null) {
            try {
                if (c.moveToNext()) {
                    return new int[] {
                            c.getInt(0), /* widget id */
                            c.getInt(1), /* widget type */
                    };
                }
            } finally {
                c.close();
            }
        }
        return null;
    }

    /**
     * Inserts a type 1 row with the given subject and returns the new row id parsed from the URI
     * the insert returns.
     */
    public static long insertNoteFolder(Context context, String foldername) {
        ContentValues values = new ContentValues();
        values.put("subject", foldername);
        values.put("type", 1);
        values.put("local_modified", 1);
        return ContentUris.parseId(context.getContentResolver().insert(
                Notes.Note.CONTENT_URI, values));
    }

    /**
     * Renames only a row that has the given id and is a folder; returns true when at least one row
     * changed, false on zero rows or any exception.
     */
    public static boolean renameNoteFolder(Context context, long folderId, String name) {
        boolean isSuccess = false;
        ContentValues values = new ContentValues();
        values.put("subject", name);
        values.put("local_modified", 1);
        try {
            int count = context.getContentResolver()
                    .update(
                            Notes.Note.CONTENT_URI,
                            values,
                            "_id" + "=? AND " + "type" + "=?",
                            new String[]{
                                    Long.toString(folderId),
                                    Integer.toString(1)
                            }
                    );
            isSuccess = (count > 0);
        } catch (Exception e) {
            Log.e(TAG, "Fail to rename folder", e);
        }
        return isSuccess;
    }

    /**
     * Finds folders with this subject whose parent_id is -3, moves them to parent 0 and stamps
     * both dates with the current time. Writes go through the sync adapter URI, and the method
     * returns true if any row matched.
     */
    public static boolean restoreNoteFolder(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("subject", name);
        values.put("local_modified", 1);
        values.put("parent_id", 0);
        long now = System.currentTimeMillis();
        values.put("created_date", now);
        values.put("modified_date", now);
        String selection = "subject" + "=? AND " + "type" + "=? AND "
                + "parent_id" + "=?";
        String[] selectionArgs = new String[]{name, Integer.toString(1),
                Long.toString(-3L)};

        int count = context.getContentResolver().update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                values, selection, selectionArgs);
        return (count > 0);
    }

    /**
     * Returns the _id of the first folder with this subject, or -1 when none is found or no cursor
     * is returned.
     */
    public static long getVisibleFolderIdBySubject(Context context, String subject) {
        Cursor c = context.getContentResolver().query(
                Notes.Note.CONTENT_URI,
                new String[]{
                        "_id"
                },
                "subject" + "=? AND " + "type" + "=?",
                new String[]{
                        subject, Integer.toString(1)
                },
                null);
        if (c != null) {
            try {
                if (c.moveToNext()) {
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        return -1;
    }

    /**
     * Returns the subject of the folder with this id, or null when the id is missing or is not a
     * folder.
     */
    public static String getSubjectByFolderID(Context context, long folderId) {
        Cursor c = context.getContentResolver().query(
                Notes.Note.CONTENT_URI,
                new String[]{
                        "subject"
                },
                "_id" + "=? AND " + "type" + "=?",
                new String[]{
                        Long.toString(folderId), Integer.toString(1)
                },
                null);
        if (c != null) {
            try {
                if (c.moveToNext()) {
                    return c.getString(0);
                }
            } finally {
                c.close();
            }
        }
        return null;

    }

    /**
     * Looks up parent_id only for a type 0 row, so a folder id yields the 0 fallback, as does a
     * missing note.
     */
    public static long getFolderIdByNoteId(Context context, long noteId) {
        Cursor c = context.getContentResolver().query(
                Notes.Note.CONTENT_URI,
                new String[] {
                        "parent_id"
                },
                "_id" + "=? AND " + "type" + "=?",
                new String[] {
                        Long.toString(noteId), Integer.toString(0)
                },
                null);
        if (c != null) {
            try {
                if (c.moveToNext()) {
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        return 0L;
    }

    /**
     * Matches only a row that still has this exact alert_date, is type 0 and whose parent_id is
     * not -3. For id 12 and date 1000 the selection reads _id=12 AND alert_date=1000 AND type=0
     * AND parent_id!=-3. A match under parent -4 yields the alert_title_hidden_note string, any
     * other match yields the snippet, and no match yields null.
     */
    public static String verifyNoteAlert(Context context, long id, long date) { //verify alert via id
        String result = null;
        StringBuilder selection = new StringBuilder();
        selection.append("_id").append("=").append(id)
                .append(" AND ").append("alert_date").append("=").append(date)
                .append(" AND ").append("type")
                .append("=").append(0)
                .append(" AND ").append("parent_id")
                .append("!=").append(-3);


        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        Cursor c = context.getContentResolver().query(uri,
                new String[]{"snippet", "parent_id"},
                selection.toString(), null, null);

        if (c != null) {
            try {
                if (c.moveToNext()) {
                    result = c.getLong(1) == -4L ? context.getString(R.string.alert_title_hidden_note) : c.getString(0);
                }
            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Sets alert_tag to 2 on one row via the caller_is_privacy flagged URI; the update count is
     * not checked.
     */
    public static void updateAlertTag(Context context, long id) {
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        ContentValues values = new ContentValues();
        values.put("alert_tag", 2);
        context.getContentResolver().update(uri, values, "_id" + " = ?", new String[] {String.valueOf(id)});
    }

    /**
     * Counts rows matching sync_id>0 or _id>0 through the sync adapter URI; a missing cursor or
     * empty result gives false.
     */
    public static boolean hasSyncedBefore(Context context) {
        String[] projection = new String[]{"count(_id) AS cnt"};
        Cursor c = context.getContentResolver().query(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                projection,
                "sync_id" + ">0 or " + "_id" + ">0",
                null,
                null);
        boolean haveSynced = false;
        if (c != null) {
            try {
                haveSynced = c.moveToNext() && c.getInt(0) > 0;
            } finally {
                c.close();
            }
        }
        return haveSynced;
    }

    public static String join(long[] array) {
        return join(array, 0, array.length);
    }

    /**
     * Joins array[start..end) with commas, so {4, 8, 15} from 0 to 3 gives 4,8,15. A single
     * element gives its value alone, and start at or past end gives an empty string.
     */
    public static String join(long[] array, int start, int end) {
        if (start >= end) {
            return "";
        } else if (start + 1 == end) {
            return String.valueOf(array[start]);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                sb.append(array[i]).append(COLLECTION_DELIMITER_CHAR);
            }
            // Removes the delimiter appended after the last element.
            sb.setLength(sb.length() - 1);
            return sb.toString();
        }
    }

    /**
     * Unboxes each element in iteration order into a new array sized to the collection.
     */
    public static long[] toArray(Collection<Long> collection) {
        long[] array = new long[collection.size()];
        Iterator<Long> iter = collection.iterator();
        for (int i = 0; iter.hasNext(); i++) {
            array[i] = iter.next();
        }
        return array;
    }
}
